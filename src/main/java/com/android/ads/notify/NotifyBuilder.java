/*
 * Turns a loaded native ad into notification 120, which opens a given activity when tapped.
 * notifyAdById dispatches on the id. buildAdNotification takes the ad's description, call to
 * action and images, and chooses by platform level between postCompat and buildAndPost.
 * buildAndPost builds a NotificationCompat notification, setting only the fields that are given,
 * and posts it. Errors while posting or cancelling are swallowed, so callers see no exception from
 * those steps.
 */
package com.android.ads.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.pribetix.stark.nativeads.BaseNativeAd;
import com.lanvavik.theme.util.ResourceUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NotifyBuilder {
    /**
     * Set by toBitmap to the bitmap it most recently returned.
     */
    private static Bitmap decodedBitmap;

    public static void notifyAdById(Context context, int notifyId, Object ad, Class<?> adClass) {
        // Ids other than 120 post nothing. The ad is typed as Object and its type is checked in
        // buildAdNotification.
        switch (notifyId) {
            case 120:
                buildAdNotification(context, ad, adClass);
                break;

            default:
                break;
        }
    }

    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exceptions from cancel are ignored, including the one a null manager would raise.
        try {
            nm.cancel(notifyId);
        } catch (Exception e) {
        }
    }

    private static void buildAndPost(Context context, int notifyId,
            Bitmap largePicture, String bigStyleTitle, String bigStyleSummary,
            int smallIconRes, Bitmap largeIcon, String contentTitle,
            String contentText, String contentInfo, String subText,
            boolean autoCancel, ArrayList<NotifyAction> actions,
            PendingIntent contentIntent, PendingIntent deleteIntent) {

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The big-picture style is applied only when a picture is given. A title or summary
        // without a picture is set on the style object but never used.
        boolean usingBigStyle = false;
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        if (largePicture != null) {
            bigStyle.bigPicture(largePicture);
            usingBigStyle = true;
        }
        if (!TextUtils.isEmpty(bigStyleTitle)) {
            bigStyle.setBigContentTitle(bigStyleTitle);
        }
        if (!TextUtils.isEmpty(bigStyleSummary)) {
            bigStyle.setSummaryText(bigStyleSummary);
        }
        if (usingBigStyle) {
            builder.setStyle(bigStyle);
        }

        builder.setSmallIcon(smallIconRes);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (!TextUtils.isEmpty(contentTitle)) {
            builder.setContentTitle(contentTitle);
        }
        if (!TextUtils.isEmpty(contentText)) {
            builder.setContentText(contentText);
        }
        if (!TextUtils.isEmpty(contentInfo)) {
            builder.setContentInfo(contentInfo);
        }
        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }
        builder.setAutoCancel(autoCancel);

        // Null entries in the list are skipped. A null list adds no buttons.
        if (actions != null) {
            for (NotifyAction item : actions) {
                if (item != null) {
                    builder.addAction(item.iconRes, item.label, item.intent);
                }
            }
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification n = builder.build();
        try {
            // Maximum priority is set on the built Notification only when the big picture is used
            // and the platform is Jelly Bean or later.
            if (usingBigStyle) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    n.priority = Notification.PRIORITY_MAX;
            }

            nm.notify(notifyId, n);
        } catch (Exception e1) {
        }
    }

    /**
     * Same as buildAndPost without the big-picture style or action buttons.
     */
    private static void postCompat(Context context, int notifyId,
            int smallIconRes, Bitmap largeIcon, String contentTitle,
            String contentText, String contentInfo, String subText,
            boolean autoCancel, PendingIntent contentIntent,
            PendingIntent deleteIntent) {

        buildAndPost(context, notifyId, null, null, null, smallIconRes,
                largeIcon, contentTitle, contentText, contentInfo, subText,
                autoCancel, null, contentIntent, deleteIntent);
    }

    private static void buildAdNotification(Context context, Object ad,
            Class<?> adClass) {
        if (ad == null) {
            return;
        }
        if (ad instanceof BaseNativeAd) {
            BaseNativeAd remoteAd = (BaseNativeAd) ad;

            String contentTitle = remoteAd.getDescription();
            String contentText = remoteAd.getCallToAction();
            
        
            // Example: description "Great game" gives "Great game (AD)". A null description gives
            // "null (AD)" through string concatenation.
            String summaryText = contentTitle + " ("
                    + "AD" + ")";
            
            String compatContentTitle = remoteAd.getDescription();
            String compatContentText = remoteAd.getCallToAction();
            String compatSummaryText = remoteAd.getDescription() + " ("
                    + "AD" + ")";
            Bitmap decodeCover = null;
            Bitmap decodeIcon = null;

            Intent notificationIntent = new Intent(context, adClass);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each new ad reuse the same pending
            // intent. The intent has no extras, so the opened activity reads the ad from
            // NotifyAdManager.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            int smallIconRes = ResourceUtil.getInstance(context).getDrawableId("notify_ads_icon");

            if (remoteAd.getMainImage() != null
                    && remoteAd.getMainImage().getDrawable() != null) {
                Drawable cover = remoteAd.getMainImage().getDrawable();
                decodeCover = toBitmap(cover);
            }
            if (remoteAd.getIconImage() != null
                    && remoteAd.getIconImage().getDrawable() != null) {
                Drawable icon = remoteAd.getIconImage().getDrawable();
                decodeIcon = toBitmap(icon);
            }

            // Before Jelly Bean: the description is the title, the "(AD)" text goes in content
            // info, the call to action is the subtext, there is no content text, and the icon is
            // the only image.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                postCompat(context, 120, smallIconRes, decodeIcon,
                        compatContentTitle, null, compatSummaryText,
                        compatContentText, true, contentIntent, null);
            } else {
                // Expanded view: the picture, a "(AD)" title and the call to action as summary.
                // Collapsed view: the description as title, the "(AD)" text as info and the call
                // to action as subtext.
                buildAndPost(context, 120, decodeCover,
                        summaryText, contentText, smallIconRes, decodeIcon,
                        contentTitle, null, compatSummaryText,
                        compatContentText, true, null, contentIntent, null);
            }
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // The cast succeeds only for a BitmapDrawable. Any other drawable throws
        // ClassCastException, which reaches the try/catch around notifyAdById in NotifyAdManager.
        decodedBitmap = ((BitmapDrawable) drawable).getBitmap();
        return decodedBitmap;
    }
}
