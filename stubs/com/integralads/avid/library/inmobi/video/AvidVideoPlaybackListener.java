// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.video;

import com.integralads.avid.library.inmobi.session.AbstractAvidAdSession;

/** Takes the playback events of a video session; each is recorded on the session by name. */
public class AvidVideoPlaybackListener {
    private final AbstractAvidAdSession<?> session;

    public AvidVideoPlaybackListener(AbstractAvidAdSession<?> session) {
        this.session = session;
    }

    public void recordAdClickThruEvent() { session.record("clickThru"); }
    public void recordAdCompleteEvent() { session.record("complete"); }
    public void recordAdEnteredFullscreenEvent() { session.record("enteredFullscreen"); }
    public void recordAdExitedFullscreenEvent() { session.record("exitedFullscreen"); }
    public void recordAdExpandedChangeEvent() { session.record("expandedChange"); }
    public void recordAdImpressionEvent() { session.record("impression"); }
    public void recordAdLoadedEvent() { session.record("loaded"); }
    public void recordAdPausedEvent() { session.record("paused"); }
    public void recordAdPlayingEvent() { session.record("playing"); }
    public void recordAdSkippedEvent() { session.record("skipped"); }
    public void recordAdStartedEvent() { session.record("started"); }
    public void recordAdStoppedEvent() { session.record("stopped"); }
    public void recordAdUserCloseEvent() { session.record("userClose"); }
    public void recordAdUserMinimizeEvent() { session.record("userMinimize"); }
    public void recordAdVideoFirstQuartileEvent() { session.record("firstQuartile"); }
    public void recordAdVideoMidpointEvent() { session.record("midpoint"); }
    public void recordAdVideoStartEvent() { session.record("videoStart"); }
    public void recordAdVideoThirdQuartileEvent() { session.record("thirdQuartile"); }
    public void recordAdError(String message) { session.record("error:" + message); }
    public void recordAdVolumeChangeEvent(Integer volume) { session.record("volume:" + volume); }
}
