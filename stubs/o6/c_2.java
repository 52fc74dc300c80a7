// Stand-in for the media library's type that a_2 names.
package o6;

public interface c_2 {}
