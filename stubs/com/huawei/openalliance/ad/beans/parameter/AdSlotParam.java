/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.beans.parameter;

import java.util.ArrayList;
import java.util.List;

public class AdSlotParam {
    private List<String> adIds = new ArrayList<String>();
    private boolean test;
    private int deviceType;
    private int orientation;

    public List<String> getAdIds() {
        return adIds;
    }

    public static class Builder {
        private final AdSlotParam param = new AdSlotParam();

        public Builder setAdIds(List<String> adIds) {
            param.adIds = new ArrayList<String>(adIds);
            return this;
        }

        public Builder setTest(boolean test) {
            param.test = test;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            param.deviceType = deviceType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            param.orientation = orientation;
            return this;
        }

        public AdSlotParam build() {
            AdSlotParam built = new AdSlotParam();
            built.adIds = param.adIds;
            built.test = param.test;
            built.deviceType = param.deviceType;
            built.orientation = param.orientation;
            return built;
        }
    }
}
