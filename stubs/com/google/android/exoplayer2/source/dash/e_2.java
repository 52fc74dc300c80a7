// Stand-in for the media library's type that a_2 names.
package com.google.android.exoplayer2.source.dash;

public interface e_2 {

  interface c_2 {}
}
