package com.selnolix.IntelligentControl.ioop.fileOp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.selnolix.IntelligentControl.jniInterface.IfileOper;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.kkmultiscreen.R;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * All device streams are static, so every instance and caller shares them.
 */
public class CFileOper {

	private static Throwable e;
	private static DataOutputStream ir_fd = null;
	public static DataOutputStream getIrFd() {
		return ir_fd;
	}

	/**
	 * If opening fails, the exception is printed and ir_fd keeps its previous value.
	 */
	public static void setIrFd(String path) {
		try {
			ir_fd = new DataOutputStream(new FileOutputStream(path));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	private static DataOutputStream keyboard_fd = null;
	public static DataOutputStream getkeyboardFd() {
		return keyboard_fd;
	}
	public static void setkeyboardFd(String path) {
		try {
			keyboard_fd = new DataOutputStream(new FileOutputStream(path));
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	private static DataOutputStream touch_fd = null;
	public static DataOutputStream gettouchFd() {
		return touch_fd;
	}
	public static void settouchFd(String path) {
		try {
			touch_fd = new DataOutputStream(new FileOutputStream(path));
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	private static  DataOutputStream mouse_fd = null;
	public static DataOutputStream getmouseFd() {
		return mouse_fd;
	}
	public static void setmouseFd(String path) {
		try {
			mouse_fd = new DataOutputStream(new FileOutputStream(path));
			
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	private static  DataOutputStream acc_sensor_fd = null;
	public static DataOutputStream getsensorFd() {
		return acc_sensor_fd;
	}
	public static void setsensorFd(String path) {
		try {
			acc_sensor_fd = new DataOutputStream(new FileOutputStream(path));
			
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	protected static CFileOper fileHandle = null;

	protected static IfileOper fos = new IfileOper();
	/**
	 * This must stay below fos, because this constructor runs vDevInit, which calls fos; declared
	 * earlier, fos would still be null.
	 */
	private static CFileOper fo = new CFileOper();

	/**
	 * Not final, because openFd may replace it on rtd platforms.
	 */
	private String ir_path = "Selnolix Smart TV IR Receiver";
	private static final String keyboard_path = "Tskeyboard";
	private static final String touch_path = "Vscreentouch";
	private static final String mouse_path = "Vmouse";
	private static final String acc_sensor_path = "Virtual AccSensor";

	private CFileOper() {
		vDevInit();
	}

	/**
	 * The first call hands out fo, whose constructor has already opened every device.
	 */
	public static CFileOper getFileHandle() {
		if (fileHandle == null) {
			fileHandle = fo;
		}
		return fileHandle;
	}

	// 设备 初始化函数。
	private void vDevInit() {
		
		//根据平台  打开设备驱动文件
		fos.setupIrDevice();
		openFd(ir_path);
		openFd(keyboard_path);
		openFd(touch_path);
		openFd(mouse_path);
		openFd(acc_sensor_path);
		//打开完成
	}

	public static void setUpAccDev()
	{
		fos.setupAccsensorDevice();
	
	}
	
	/**
	 * A null fd is ignored. The matching static field still refers to the closed stream
	 * afterwards.
	 */
	public static void closeFd(DataOutputStream fd) {
		if (fd != null) {
			try {
				fd.flush();
				fd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Devices are matched by case-sensitive substring at an index above 0, so a keyword in the
	 * first position is not recognised. The order checked is IR, keyboard, touch, mouse, then
	 * AccSensor.
	 */
	public void openFd(String path) {
		Log.e("--------------", "go to open fd file :" + path);
		path.indexOf("AccSensor");
		if(path.indexOf("IR")>0)
		{
			// On platforms whose name contains "rtd", the IR device is opened under another name,
			// which is also stored in ir_path.
			if(KKMutiScreenTvApp.platName.contains("rtd"))
			{
				ir_path = "venus_IR_input";
				path =  ir_path;
				Log.e("--------------", "ir_path :" + path);
			}
		}
		final String file = fos.openInput(path);
		try {
			if (path.indexOf("IR") > 0) {
				// When opening fails and the field is still null, the log call throws and the
				// catch below only prints the trace.
				CFileOper.setIrFd(file);
				Log.e("--------------",
						"file path " + file + " ir_fd: " + ir_fd.toString()
								+ " name " + path);
			} else if (path.indexOf("keyboard") > 0) {
				CFileOper.setkeyboardFd(file);
				Log.e("--------------",
						"file path " + file + " keyboard_fd: "
								+ keyboard_fd.toString() + " name " + path);
			} else if (path.indexOf("touch") > 0) {
				CFileOper.settouchFd(file);
				Log.e("--------------",
						"file path " + file + " touch_fd: " + touch_fd.toString()
								+ " name " + path);
			} else if (path.indexOf("mouse") > 0) {
				CFileOper.setmouseFd(file);
				Log.e("--------------",
						"file path " + file + " mouse_fd: " + mouse_fd.toString()
								+ " name " + path);
			}else if (path.indexOf("AccSensor") > 0) {
				CFileOper.setsensorFd(file);
				Log.e("--------------",
						"file path " + file + " acc_sensor_fd: " + acc_sensor_fd.toString()
								+ " name " + path);
			}
		} catch (Exception e1) {

			e1.printStackTrace();
		}
		
	}

	// 接口函数
	public static void writeData(byte[] dataBuffer, DataOutputStream fd) {

		if (fd != null && dataBuffer.length > 0) {
			try {
				fd.write(dataBuffer);
				fd.flush();

			} catch (IOException e) {

				e.printStackTrace();
				try {
					closeFd(fd);
					fd.close();
				} catch (IOException e1) {

					e1.printStackTrace();
				}
			}
		}
	}
	
	//传感器数据直接jni写数据
	public static void writeSensorJniData(int x, int y, int z) {
		Log.e("-----", "1");
		fos.writeAccsensorDevice(x, y, z);
		Log.e("-----", "2");
	}

	private static void openOptionsDialog() {
		new AlertDialog.Builder(null)
				.setTitle(R.string.about_title)
				.setMessage(R.string.about_msg)
				.setPositiveButton(R.string.ok_label,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setNegativeButton(R.string.quit_label,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

}
