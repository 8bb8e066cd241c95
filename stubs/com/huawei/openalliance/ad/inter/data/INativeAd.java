/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    int getCreativeType();

    String getTitle();

    String getLabel();

    List<ImageInfo> getImageInfos();

    boolean isClicked();

    void setAutoDownloadApp(boolean autoDownloadApp);
}
