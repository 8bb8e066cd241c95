package com.obnorex.merge;

/**
 * Handed in by the game to hear of one rewarded video.
 */
public interface RewardVideoCallback {
    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward(String positionName, String rewardName, int rewardAmount);

    void onAdClose();

    void onVideoError(int errorCode, String msg);

    void onFail(String msg);
}
