// Stand-in for the media library's type that a_2 names.
package j5;

public interface u1_2 {}
