// Stand-in for Weibo's RequestListener (Weibo SDK; not served here): the answer to a Weibo request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
