package app.Service;

//global параметры
public class ComDef {
    /**
     * Ports that jmDNSService advertises: airplayPort for _airplay._tcp and airtunePort for
     * _raop._tcp.
     */
    public final static int airplayPort = 8080;
	public final static int airtunePort = 8908; //airplay yinpin de duankou  
	
}
