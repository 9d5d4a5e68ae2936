/*
 * Provides five ready-made device writers (IR, mouse, touch, keyboard and sensor). Each one
 * implements every write method but acts only in the method that matches its own device. That
 * method passes a fixed code plus a fixed number of leading ints from the varargs array to
 * CDevPacketInfo.writeDevBuffer, and the other four return without doing anything. For example,
 * MOUSE.wirteMousedata(a, b, c, d) writes, but IR.wirteMousedata(a, b, c, d) silently does
 * nothing, so callers must pair each constant with its matching method.
 */
package zentaRo.devI0;

import com.selnolix.IntelligentControl.ioop.fileOp.CDevPacketInfo;

/*************************************************************************************
 * 说明 ：设备操作控制
 ***************************************************************************************/

public  interface  IDevDataOperate {
    // IR 设备操作
    public   final  IDevDataOperate IR  =   new IDevDataOperate() {

        //数据写入
        @Override
        public void wirteIRdata(int...inData)
        {
                //直接写 原始数据
            CDevPacketInfo.writeDevBuffer(300,
                    inData[0]);
        }
        // In the IR writer only wirteIRdata writes, so this and the other three methods ignore
        // their arguments, even an empty or null array.
        @Override
        public void wirteMousedata(int...inData)
        {
            return;
        }
        @Override
        public void wirteTouchdata(int...inData)
        {
            return;
        }

        @Override
        public void wirteKeyboarddata(int...inData)
        {
            return;
        }
        @Override
        public void wirteSensordata(int...inData)
        {
            return;
        }

    };

    // MOUSE
   public final   IDevDataOperate MOUSE  =   new IDevDataOperate() {

       // In the MOUSE writer only wirteMousedata writes, so the other methods leave the buffer
       // untouched.
       @Override
       public void wirteIRdata(int...inData)
       {
           return;
       }
       //数据写入
       @Override
       public void wirteMousedata(int...inData)
       {

           // At least four values are required: with fewer, indexing throws
           // ArrayIndexOutOfBoundsException before anything is written, and values after the
           // fourth are dropped, so wirteMousedata(1, 2, 3, 4, 5) writes only 1 to 4.
           CDevPacketInfo.writeDevBuffer(301,
                   inData[0],
                   inData[1],
                   inData[2],
                   inData[3]);

       }
       @Override
       public void wirteTouchdata(int...inData)
       {
           return;
       }

       @Override
       public void wirteKeyboarddata(int...inData)
       {
           return;
       }
       @Override
       public void wirteSensordata(int...inData)
       {
           return;
       }

   };

    // TOUCH
    public final   IDevDataOperate TOUCH  =   new IDevDataOperate() {

        @Override
        public void wirteIRdata(int...inData)
        {
            return;
        }
        @Override
        public void wirteMousedata(int...inData)
        {
            return;
        }
        //数据写入
        @Override
        public void wirteTouchdata(int...inData)
        {

            // At least six values are required: fewer throws ArrayIndexOutOfBoundsException, and
            // anything past index 5 is ignored.
            CDevPacketInfo.writeDevBuffer(302,inData[0],
                    inData[1],
                    inData[2],
                    inData[3],
                    inData[4],
                    inData[5]);
        }

        @Override
        public void wirteKeyboarddata(int...inData)
        {
            return;
        }
        @Override
        public void wirteSensordata(int...inData)
        {
            return;
        }

    };

    // KEYBOARD
    public final   IDevDataOperate KEYBOARD  =   new IDevDataOperate() {

        @Override
        public void wirteIRdata(int...inData)
        {
            return;
        }
        @Override
        public void wirteMousedata(int...inData)
        {
            return;
        }
        @Override
        public void wirteTouchdata(int...inData)
        {
            return;
        }

        //数据写入
        @Override
        public void wirteKeyboarddata(int...inData)
        {
            // Only the first value is forwarded. An empty call throws
            // ArrayIndexOutOfBoundsException, and any further values are discarded.
            CDevPacketInfo.writeDevBuffer(303,inData[0]);
        }
        @Override
        public void wirteSensordata(int...inData)
        {
            return;
        }

    };

    // SENSOR
    public final   IDevDataOperate SENSOR  =   new IDevDataOperate() {

        @Override
        public void wirteIRdata(int...inData)
        {
            return;
        }
        @Override
        public void wirteMousedata(int...inData)
        {
            return;
        }
        @Override
        public void wirteTouchdata(int...inData)
        {
            return;
        }

        @Override
        public void wirteKeyboarddata(int...inData)
        {
            return;
        }
        //数据写入
        @Override
        public void wirteSensordata(int...inData)
        {
            // At least four values are required, as for the mouse; fewer throws
            // ArrayIndexOutOfBoundsException, and extra values are ignored.
            CDevPacketInfo.writeDevBuffer(304,inData[0],
                    inData[1],
                    inData[2],
                    inData[3]);
        }

    };




       /*
    *数据写入
    * ir
    * */
    public void wirteIRdata(int... inData);

    /*
    *数据写入
    * mouse
    * */
    public void wirteMousedata(int... inData);

    /*
    *数据写入
    * touch
    * */
    public  void  wirteTouchdata(int... inData);



    /*
    *数据写入
    * 键盘
    * */
    public void wirteKeyboarddata(int... inData);


    /*
    *数据写入
    * 传感器部分
    * */
    public void wirteSensordata(int... inData);





}
