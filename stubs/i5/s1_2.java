// Stand-in for the media library's type that a_2 names.
package i5;

public interface s1_2 {}
