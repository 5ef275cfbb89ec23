/* Stand-in for the native media library basemedia: filled in by the media issue. */
