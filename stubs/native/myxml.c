/*
 * Stand-in for libmyxml, the property-list XML helper of the native AirPlay server that
 * com.selnolix.Control.jniInterface.IfastHttpCmd (001_com) loads. The Java side calls nothing in
 * it; it only has to load, so it holds no code.
 */
