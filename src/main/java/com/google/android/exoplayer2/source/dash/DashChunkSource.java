/*
 * Declares a ChunkSource for DASH playback. The nested Factory builds one from a loaded manifest,
 * a single period index and the chosen adaptation sets. The two update methods then swap a new
 * manifest or track selection into an existing source without building a new one.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;

public interface DashChunkSource extends ChunkSource {

  /**
   * Implementations receive every input at creation, including the shared exclusion list of base
   * URLs, the elapsed-realtime offset and this track's emsg handler.
   */
  interface Factory {

    /**
     * periodIndex and adaptationSetIndices refer into the supplied manifest.
     */
    DashChunkSource createDashChunkSource(
        LoaderErrorThrower manifestLoaderErrorThrower,
        DashManifest manifest,
        BaseUrlExclusionList baseUrlExclusionList,
        int periodIndex,
        int[] adaptationSetIndices,
        ExoTrackSelection trackSelection,
        int trackType,
        long elapsedRealtimeOffsetMs,
        boolean enableEventMessageTrack,
        List<Format> closedCaptionFormats,
        PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler,
        TransferListener transferListener,
        PlayerId playerId
    );
  }

  /**
   * Passes a replacement manifest together with the period's index within it.
   */
  void updateManifest(DashManifest manifest, int periodIndex);

  /**
   * Replaces the ExoTrackSelection that was passed to createDashChunkSource.
   */
  void updateTrackSelection(ExoTrackSelection trackSelection);
}
