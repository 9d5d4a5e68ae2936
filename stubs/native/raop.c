/*
 * Stand-in for libraop, the native AirTunes (RAOP) audio receiver that
 * com.selnolix.Control.jniInterface.IfastHttpCmd (001_com) loads. The Java side calls nothing in
 * it; it only has to load, so it holds no code.
 */
