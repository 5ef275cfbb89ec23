/*
 * Stand-in for the native C++ runtime library gnustl_shared, which the media library
 * basemedia is linked against. jniBaseMedia loads it before basemedia; it holds nothing.
 */
void gnustl_shared_stand_in(void) {
}
