// Stand-in for the media library's type that a_2 names.
package e7;

public interface p0_2 {}
