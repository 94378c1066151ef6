// Stand-in for Firebase's DynamicLink and its builders: the long link is built locally as
// https://<domain>/?link=<deep link>&amv=..&ibi=..&isi=..&imv=..
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    /** Query parameter of a long link that carries the deep link. */
    static final String LINK_PARAMETER = "link";

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;
        private Uri longLink;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * Unlike the library's buildDynamicLink, which throws IllegalArgumentException when no
         * domain is set, no check is made here, so a missing domain still gives a link.
         */
        public DynamicLink buildDynamicLink() {
            return new DynamicLink(buildLongLink());
        }

        /** Succeeds with the long link (the one set, else the one built); fails if there is no link. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri uri = longLink != null ? longLink : link != null ? buildLongLink() : null;
            if (uri == null) {
                return Tasks.forException(new IllegalStateException("No link or long link set"));
            }
            return Tasks.forResult(new ShortDynamicLink(uri));
        }

        private Uri buildLongLink() {
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter(LINK_PARAMETER, String.valueOf(link));
            if (androidParameters != null) {
                // The library's long link also carries apn, the Android package name; no package
                // is kept or written here.
                b.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            }
            if (iosParameters != null) {
                b.appendQueryParameter("ibi", iosParameters.bundleId);
                if (iosParameters.appStoreId != null) {
                    b.appendQueryParameter("isi", iosParameters.appStoreId);
                }
                if (iosParameters.minimumVersion != null) {
                    b.appendQueryParameter("imv", iosParameters.minimumVersion);
                }
            }
            return b.build();
        }
    }

    public static final class AndroidParameters {
        final int minimumVersion;

        AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private int minimumVersion;

            public Builder() {
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;
        final String appStoreId;
        final String minimumVersion;

        IosParameters(String bundleId, String appStoreId, String minimumVersion) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            private String minimumVersion;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId, minimumVersion);
            }
        }
    }
}
