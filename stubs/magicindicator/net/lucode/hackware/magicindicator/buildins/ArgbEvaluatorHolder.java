/* Stand-in for MagicIndicator's ArgbEvaluatorHolder (not served): the colour between two colours at a fraction. */
package net.lucode.hackware.magicindicator.buildins;

public class ArgbEvaluatorHolder {
    public static int eval(float fraction, int startValue, int endValue) {
        int a = (startValue >>> 24) + (int) (fraction * ((endValue >>> 24) - (startValue >>> 24)));
        int r = ((startValue >> 16) & 0xff) + (int) (fraction * (((endValue >> 16) & 0xff) - ((startValue >> 16) & 0xff)));
        int g = ((startValue >> 8) & 0xff) + (int) (fraction * (((endValue >> 8) & 0xff) - ((startValue >> 8) & 0xff)));
        int b = (startValue & 0xff) + (int) (fraction * ((endValue & 0xff) - (startValue & 0xff)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
