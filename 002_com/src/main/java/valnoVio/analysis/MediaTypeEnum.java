package valnoVio.analysis;

/**
  * This enum is used for multiscreen types of media 
  */
public enum MediaTypeEnum{
	multiscreen_null,
	multiscreen_photo,
	multiscreen_music,
	multiscreen_video,
	multiscreen_bestv,
	multiscreen_seeworld,
	multiscreen_weikan,
	multiscreen_num,
	
}
