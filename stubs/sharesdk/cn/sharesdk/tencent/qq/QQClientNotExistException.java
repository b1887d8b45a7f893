/* Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQClientNotExistException (no QQ app installed). */
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
}
