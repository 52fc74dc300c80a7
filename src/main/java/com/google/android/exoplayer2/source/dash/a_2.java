package com.google.android.exoplayer2.source.dash;

import d7.s_2;

import e7.i0_2;
import e7.p0_2;

import i5.s1_2;

import j5.u1_2;

import java.util.List;

import m6.j_2;

public interface a_2 extends j_2 {

  interface a_3 {

    /**
     * periodIndex and adaptationSetIndices refer into the supplied manifest.
     */
    a_2 a(
        i0_2 dataSource,
        o6.c_2 manifest,
        n6.b_2 baseUrlExclusionList,
        int periodIndex,
        int[] adaptationSetIndices,
        s_2 trackSelection,
        int trackType,
        long presentationTimeOffsetMs,
        boolean enableEventMessageTrack,
        List<s1_2> closedCaptionFormats,
        e_2.c_2 playerEmsgCallback,
        p0_2 transferListener,
        u1_2 playerId
    );
  }

  /**
   * Passes a replacement manifest together with the period's index within it.
   */
  void i(o6.c_2 manifest, int periodIndex);

  void c(s_2 trackSelection);
}
