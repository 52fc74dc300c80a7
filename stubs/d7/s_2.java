// Stand-in for the media library's type that a_2 names.
package d7;

public interface s_2 {}
