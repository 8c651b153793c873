/* Stand-in for the vendor's native SimpleConfig library (libsimpleconfiglib.so): SwitchDeviceState only loads it; the Java stand-ins in stubs/com/realtek do the work. */
void simpleconfiglib_stand_in(void) {}
