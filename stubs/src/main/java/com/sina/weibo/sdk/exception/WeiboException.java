// Stand-in for WeiboException (Weibo SDK; not served here): a failed Weibo request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
