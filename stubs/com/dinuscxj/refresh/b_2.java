// Stand-in for the pull-to-refresh library's indicator interface, under the name the app uses.
// The app's RefreshIndicatorView implements it with empty bodies; RecyclerRefreshLayout here
// does not call it.
package com.dinuscxj.refresh;

public interface b_2 {

    void a(float distance, float progress);

    void b();

    void c();

    void d();

    void e();

    void f();
}
