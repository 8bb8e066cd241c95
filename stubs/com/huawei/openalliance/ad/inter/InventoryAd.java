/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad from the inventory, in any format. The view or loader that shows it ties the user's
 * actions to its listener; {@link #click()}, {@link #close()} and {@link #watchToEnd()} are those
 * actions.
 */
public final class InventoryAd implements INativeAd, IRewardAd {
    /** The reward video's error when its media file cannot be played. */
    public static final int MEDIA_ERROR = 1;

    private final int creativeType;
    private final String title;
    private final String[] imageFiles;
    private final List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
    private boolean clicked;
    private boolean shown;
    private boolean autoDownloadApp;
    private Runnable onClick;
    private Runnable onClose;
    private Runnable onEnd;

    InventoryAd(int creativeType, String title, String... imageFiles) {
        this.creativeType = creativeType;
        this.title = title;
        this.imageFiles = imageFiles;
        for (String file : imageFiles) {
            imageInfos.add(new ImageInfo(file));
        }
    }

    InventoryAd copy() {
        return new InventoryAd(creativeType, title, imageFiles);
    }

    /** The ad's first image, as the SDK's own views display it. */
    public ImageView createImageView(Context context) {
        ImageView image = new ImageView(context);
        if (imageFiles.length > 0) {
            image.setImageDrawable(Drawable.createFromPath(imageFiles[0]));
        }
        return image;
    }

    /** Called by what displays the ad: the user's click, close and end reach these. */
    public void shown(Runnable onClick, Runnable onClose, Runnable onEnd) {
        this.shown = true;
        this.onClick = onClick;
        this.onClose = onClose;
        this.onEnd = onEnd;
        AdInventory.lastShown = this;
    }

    public void click() {
        clicked = true;
        run(onClick);
    }

    public void close() {
        run(onClose);
    }

    public void watchToEnd() {
        run(onEnd);
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    @Override
    public int getCreativeType() {
        return creativeType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    @Override
    public boolean isClicked() {
        return clicked;
    }

    @Override
    public void setAutoDownloadApp(boolean autoDownloadApp) {
        this.autoDownloadApp = autoDownloadApp;
    }

    @Override
    public boolean isValid() {
        return !shown;
    }

    @Override
    public void show(Context context, final IRewardAdStatusListener listener) {
        final boolean playable = imageFiles.length > 0 && new File(imageFiles[0]).isFile();
        shown(new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdCompleted();
                listener.onRewarded();
            }
        });
        AdInventory.post(new Runnable() {
            @Override
            public void run() {
                if (playable) {
                    listener.onAdShown();
                } else {
                    listener.onAdError(MEDIA_ERROR, 0);
                }
            }
        }, 0);
    }
}
