package com.dorvabex.app.utils;

import android.graphics.Bitmap;

import com.dorvabex.app.HuatiApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class ShareTools {

    /**
     * Edge of the cover thumbnail in pixels; WeChat takes only small thumbnails.
     */
    private static final int THUMB_SIZE = 100;

    /**
     * Shares a web page to WeChat: to the timeline when timeline is true, else to a chat. The
     * cover, when there is one and it loads, becomes the thumbnail.
     */
    public static void shareWebpageToWX(String title, String desc, String url, String coverUrl, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (coverUrl != null) {
            Bitmap thumb = ImageLoader.getInstance().loadImageSync(coverUrl, new ImageSize(THUMB_SIZE, THUMB_SIZE));
            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        HuatiApp.getInstance().getWechatAPI().sendReq(req);
    }
}
