// Stand-in for the media library's type that a_2 names.
package n6;

public interface b_2 {}
