// Stand-in for the media library's type that a_2 names.
package m6;

public interface j_2 {}
