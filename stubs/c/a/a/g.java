// Stand-in for a class of the intro overlay library, under the obfuscated name the app uses:
// the highlight shapes the app names. The stand-in draws no highlight, so they are only values.
package c.a.a;

public enum g {
    CIRCLE,
    ROUNDED_RECTANGLE
}
