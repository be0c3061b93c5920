package com.quabevik.appstore;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.Quabevik_BLE.BleTouchManager;
import com.quabevik.Quabevik_BLE.ScannerFragment;
import com.quabevik.Quabevik_BLE.TouchManagerCallbacks;
import com.quabevik.Tool.MyLog;
import com.quabevik.gevekinput.Input;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

/**
 * 作为处理BLE设备的基类
 */
public class BLEActivity extends Activity implements TouchManagerCallbacks, ScannerFragment.OnDeviceSelectedListener,SensorEventListener{
    /**
     * Passed to move(upEvent): false sends a touch down or move, true sends a touch up.
     */
    private static final boolean TOUCH_DOWN_EVENT = false;
    private static final boolean TOUCH_UP_EVENT = true;

    /**
     * Reference grid the head steps are scaled from: XResolution = phoneScreenWidth / 1280 and
     * YResolution = phoneScreenHeight / 720.
     */
    private static final int XSumStep = 1280;
    private static final int YSumStep = 720;

    //通过蓝牙过来的数据
    private static float inputScreenWidth;
    private static float inputScreenHeight;

    //现在手机屏幕的宽高
    private static float phoneScreenWidth;
    private static float phoneScreenHeight;

    private static final int fullScreen_mode = 0;
    private static WindowManager mWM;

    /**
     * Connection state, cursors and modes are static, so they outlive this activity instance.
     * onDestroy clears only mBleTouchManager. A later instance restores the labels through
     * onRestoreAllStatus and reuses the existing cursors.
     */
    private static BleTouchManager mBleTouchManager = null;
    private static boolean mDeviceConnected = false;
    private static String mDevice_name = null;
    private static String battery_level = null;
    private static String mResolution = null;

    private static ImageView cursor1 = null;
    private static ImageView cursor2 = null;
    private static boolean cursor1_add = false;
    private static boolean cursor2_add = false;
    private static WindowManager.LayoutParams mParams1 = null;
    private static WindowManager.LayoutParams mParams2 = null;

    private static boolean screenWide = true;
    private static int[] wideMode_array = {1,2};
    private static int[] narrowMode_array = {3,4};
    private static int inputMode;
    private static float height_ratio,width_ratio;
    private static float xCodeStep = 1.0f;
    private static float yCodeStep = 1.0f;

    private static float XResolution = 1.0f;
    private static float YResolution = 1.0f;

    private static boolean touchDown = false;

    /**
     * -1 means no origin. State 0 of onSensorChanged sets these, and onStopGet clears them again.
     */
    private static int initLeftRight = -1;
    private static int initUpDown = -1;

    private static int initX = 0;
    private static int initY = 0;

    private static int mMachineState = 0;
    /**
     * Counts sensor events since touchDown went false, so that only one release is sent.
     */
    private static int sendTouchUpEventCount = 0;

    private static final Object inputLock = new Object();
    private float[] mR = new float[16];
    private int mPreLeftRight = -1;
    private int mLeftRight = 0;
    private int mPreUpDown = -1;
    private int mUpDown = 0;
    private MyLog mylog = new MyLog();

    boolean head_up_flag = true;
    boolean touch_up_flag = true;
    boolean sync_flag = true;
    int[] head_buf = new int[20] ;
    protected static final int REQUEST_ENABLE_BT = 2;
    private static final String TAG = "BLEActivity";
    private Button action_connect,mConnectButton;
    private TextView textView_status_value,textView_deviceName,textView_resolution,textView_touch,textView_battery;
    int index = -1;
    private float lineX;
    private float lineY;
    private Sensor mRotationVectorSensor;
    private SensorManager mSensorManager;
    public static boolean adapter_status_connect = false;
    private int key_down_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);      //去顶部title栏

        //加载布局
        setContentView(R.layout.activity_feature_touch);

        //检测是否支持BLE蓝牙
        if (!ensureBLESupported())
            return;

        //检测蓝牙是否开启，否则开启动态框
        if(!isBLEEnabled())
            showBLEDialog();

        //实例化展示连接状态的按钮
        mConnectButton = (Button) findViewById(R.id.action_connect);

        // 实例化并初始化一个蓝牙设备管理类
        mBleTouchManager = initializeManager();

        //初始化与蓝牙相关的 TextView 和 View
        onViewCreated(savedInstanceState);

        //设置光标的相关参数
        onCursorCreate();

        //设置陀螺仪
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mRotationVectorSensor = mSensorManager.getDefaultSensor(
                Sensor.TYPE_ROTATION_VECTOR);

        // Without a rotation vector sensor, no listener is registered and head tracking never
        // produces events.
        if (mRotationVectorSensor != null)
            mSensorManager.registerListener(this, mRotationVectorSensor, SensorManager.SENSOR_DELAY_GAME);//开始监听传感器数据

        // This must come after onCursorCreate, which stores the screen size. Before that, the
        // sizes read here are 0 or left over from an earlier instance.
        XResolution = phoneScreenWidth/XSumStep;
        YResolution = phoneScreenHeight/YSumStep;

        //设置蓝牙数据接收处理线程
        mHandlerThread = new HandlerThread("process_bt", -3);
        mHandlerThread.start();
        processBtHandler = new Handler(mHandlerThread.getLooper());

        input = new Input();

        // The head touch starts at the horizontal middle of the top edge until the first sensor
        // reading moves it.
        lineX = (int)(phoneScreenWidth / 2);
        lineY = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 销毁蓝牙设备管理类
        mBleTouchManager = null;
    }

    /**
     * lineX = step × |yCodeStep| × XResolution. For example, step 330, yCodeStep 2 and a 1920 px
     * wide screen (1.5) give 990.
     */
    public void setX(int step){
        lineX = step*Math.abs(yCodeStep)*XResolution;
    }

    /**
     * lineY = |xCodeStep| × step × YResolution. For example, step 330, xCodeStep 2 and a 1080 px
     * tall screen (1.5) give 990.
     */
    public void setY(float step){
        lineY = Math.abs(xCodeStep)*step*YResolution;
    }

    public static void setHeadXPoint(int x_point){
        initX = x_point;
    }
    public static void setHeadYPoint(int y_point){
        initY = y_point;
    }
    public static void setHeadXCodeStep(int x_CodeStep){
        xCodeStep = x_CodeStep;
    }
    public static void setHeadYCodeStep(int y_CodeStep){
        yCodeStep = y_CodeStep;
    }

    /**
     * Shifts naturalCoordinate so that initNaturalCoordinate lands on initPhoneCoordinate. For
     * example, (90, 100, 500) gives 510.
     */
    public int transformToPhoneCoordinate(int initNaturalCoordinate,int naturalCoordinate,int initPhoneCoordinate){
        return naturalCoordinate + initPhoneCoordinate - initNaturalCoordinate;
    }

    /**
     * Maps an azimuth to a head step around initX, relative to the origin set in state 0. Example:
     * initX 640, xCodeStep 2, origin 90, angle 100 gives 320 + 10 = 330. A negative xCodeStep
     * gives 320 - 10 = 310.
     */
    public int transformLeftRightToPhoneCoordinate(int naturalCoordinate){
        int returnValue;
        if(xCodeStep >= 0)
            returnValue = (int)(initX / Math.abs(xCodeStep)) + (naturalCoordinate - initLeftRight);
        else
            returnValue = (int)(initX / Math.abs(xCodeStep)) - (naturalCoordinate - initLeftRight);
        return returnValue;
    }

    /**
     * Same mapping for the up-down angle, around initY and initUpDown, with the sign of yCodeStep
     * choosing the direction.
     */
    public int transformUpDownToPhoneCoordinate(int naturalCoordinate){
        int returnValue;
        if(yCodeStep >= 0)
            returnValue = (int)(initY / Math.abs(yCodeStep)) + (naturalCoordinate - initUpDown);
        else
            returnValue = (int)(initY / Math.abs(yCodeStep)) - (naturalCoordinate - initUpDown);
        return returnValue;
    }

    public void getDesiredDataFromSensor(SensorEvent event){
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(mR, event.values);
        SensorManager.getOrientation(mR, orientation);
        // Azimuth and roll are converted to degrees. The int cast truncates toward zero.
        mLeftRight = (int)((orientation[0]*180/Math.PI));
        mUpDown = (int)((orientation[2]*180/Math.PI));
        // Negatives are shifted into 0..359, for example -30 becomes 330.
        if(mLeftRight < 0)
            mLeftRight = mLeftRight + 360;
        if(mUpDown < 0)
            mUpDown = mUpDown + 360;
        // Reverses the up-down direction. A roll of -30 gives 330 and then 30, a roll of 10 gives
        // 350, and a roll of 0 becomes 360.
        mUpDown = 360 - mUpDown;
    }

    /**
     * Head-tracking touch state machine. State 0 takes the current orientation as the origin and
     * presses. State 1 moves the touch while the head stays inside a window around that origin,
     * and releases once it leaves, so the next reading becomes a new origin. Angles are whole
     * degrees.
     */
    public void onSensorChanged(SensorEvent event) {
        // Allowed excursion from the origin in degrees: 125 to the right, 175 to the left, 175 up
        // and 175 down.
        float leftWindowSizeOnYAxes = 175;
        float rightWindowSizeOnYAxes = 125;
        float upWindowSizeOnXAxes = 175;
        float downWindowSizeOnXAxes = 175;
        int outTheEdge = 0;
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            if(touchDown) {
                getDesiredDataFromSensor(event);
                switch (mMachineState) {
                    case 0:
                        // The raw angles are saved before mLeftRight and mUpDown are overwritten
                        // with phone coordinates below. The next sensor event refills them with
                        // raw angles, so every comparison in state 1 is in degrees.
                        mPreLeftRight = mLeftRight;
                        mPreUpDown = mUpDown;
                        initLeftRight = mLeftRight;
                        initUpDown = mUpDown;
                        mLeftRight = transformLeftRightToPhoneCoordinate(mLeftRight);
                        // Left-right motion drives lineY, and up-down motion drives lineX.
                        setY(mLeftRight);
                        mUpDown = transformUpDownToPhoneCoordinate(mUpDown);
                        setX(mUpDown);
                        mMachineState = 1;
                        sendTouchUpEventCount = 0;
                        keySelect(5,true);
                        break;
                    case 1:
                        if (mLeftRight != mPreLeftRight || mUpDown != mPreUpDown) {
                            outTheEdge = 0;
                            // A jump of more than 300 degrees between two readings is the wrap
                            // across 0/360, for example 359 to 2. It is treated like leaving the
                            // window.
                            if (Math.abs(mLeftRight - mPreLeftRight) > 300 || Math.abs(mUpDown - mPreUpDown) > 300)
                                outTheEdge = 1;
                            if (mLeftRight > initLeftRight) {
                                if (mLeftRight - initLeftRight > rightWindowSizeOnYAxes)
                                    outTheEdge = 1;
                            } else if (mLeftRight < initLeftRight) {
                                if (initLeftRight - mLeftRight > leftWindowSizeOnYAxes)
                                    outTheEdge = 1;
                            }
                            if (mUpDown > initUpDown) {
                                if (mUpDown - initUpDown > upWindowSizeOnXAxes)
                                    outTheEdge = 1;
                            } else if (mUpDown < initUpDown) {
                                if (initUpDown - mUpDown > downWindowSizeOnXAxes)
                                    outTheEdge = 1;
                            }

                            if (1 == outTheEdge) {
                                // Back to state 0 with a release. The next reading becomes the new
                                // origin.
                                mMachineState = 0;
                                keySelect(5,false);
                            } else {
                                mPreLeftRight = mLeftRight;
                                mPreUpDown = mUpDown;
                                mLeftRight = transformLeftRightToPhoneCoordinate(mLeftRight);
                                setY(mLeftRight);
                                mUpDown = transformUpDownToPhoneCoordinate(mUpDown);
                                setX(mUpDown);
                                sendTouchUpEventCount = 0;
                                keySelect(5,true);
                            }
                        }
                        break;
                }
            }else {
                // Only the first event after touchDown clears sends the release. The counter keeps
                // later events silent until a press resets it to 0.
                mMachineState = 0;
                sendTouchUpEventCount++;
                if(sendTouchUpEventCount <= 1)
                    keySelect(5,false);
            }
        }
    }

    public static void onStartGet(){
        touchDown = true;
    }

    public static void onStopGet(){
        touchDown = false;
        initLeftRight = -1;
        initUpDown = -1;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    //按下并抬起所有触摸点 (type 3: ABS, type 1: KEY, 330: BTN_TOUCH)
    public static void clearScreen(){
        int i;
        // Ten slots, 0 to 9, are each pressed at 0,0 with id 500 plus the slot number. The second
        // loop then releases all ten with id 0xffffffff, which is -1 as an int, so all ten slots
        // end in the released state.
        for(i = 0; i < 10; i ++){
            Input.input_event(3,47,i);
            Input.input_event(3,57,500+i);
            Input.input_event(3,53,0);
            Input.input_event(3,54,0);
            Input.input_event(3,58,198);
            Input.input_event(3,48,5);
            Input.input_event(1,330,1);
            Input.input_event(0,0,0);
        }
        for(i = 0; i < 10; i ++){
            Input.input_event(3,47,i);
            Input.input_event(3,57,0xffffffff);
            Input.input_event(1,330,0);
            Input.input_event(0,0,0);
        }
    }

    public void move(boolean upEvent){
        if(upEvent){
            Input.touch_up_head_key(touch_up_flag,head_up_flag);
        }else {
            curX = lineX;
            curY = lineY;
            // Sends a move only when the point changed since the last one sent, or when either
            // coordinate equals the head origin scaled by the resolution. Repeated identical
            // readings are not injected again. preX and preY start at 0.
            if (curX == initX * XResolution || curY == initY * YResolution || curX != preX || curY != preY) {
                Input.touch_down_head_key((int) lineX, (int) lineY);
                preX = curX;
                preY = curY;
            }
        }
    }

    float curX;
    float curY;
    float preX;
    float preY;
    protected final void onViewCreated(final Bundle savedInstanceState) {
        //初始化与蓝牙相关的 TextView 和 View
        textView_status_value = (TextView) findViewById(R.id.textView_status_value);
        textView_deviceName = (TextView) findViewById(R.id.textView_deviceName);
        textView_resolution = (TextView) findViewById(R.id.textView_resolution);
        textView_touch = (TextView) findViewById(R.id.textView_touch);
        textView_battery = (TextView) findViewById(R.id.textView_battery);
        action_connect = (Button) findViewById(R.id.action_connect);

        //第一次设置为空值，第二次进入activity时刷新内容
        onRestoreAllStatus(savedInstanceState);

    }

    /**
     * Reads the screen size and attaches two overlay cursors. Views and params are created only
     * while null, and are added only while their add flag is false, so calling this again does not
     * add the same view twice. BLE_disconnect nulls them, so the next call rebuilds them.
     */
    protected void onCursorCreate() {

        //设置光标的相关参数
        mWM = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        phoneScreenWidth = mWM.getDefaultDisplay().getWidth();
        phoneScreenHeight = mWM.getDefaultDisplay().getHeight();

        //添加悬浮的光标（以便在各种程序中显示触摸点）
        if(cursor1 == null){
            cursor1 = new ImageView(getBaseContext());
            cursor1.setImageResource(R.drawable.cursor);
        }

        //添加悬浮的光标（以便在各种程序中显示触摸点）
        if(cursor2 == null){
            cursor2 = new ImageView(getBaseContext());
            cursor2.setImageResource(R.drawable.cursor);
        }

        //设置悬浮光标的布局参数
        if(mParams1 == null){
            mParams1 = new WindowManager.LayoutParams();
            mParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams1.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // The cursor window takes neither touches nor focus, so input reaches whatever is
            // beneath it.
            mParams1.flags =
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            |WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams1.format = PixelFormat.TRANSLUCENT;
            mParams1.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        if(mParams2 == null){
            mParams2 = new WindowManager.LayoutParams();
            mParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams2.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams2.flags =
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            |WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams2.format = PixelFormat.TRANSLUCENT;
            mParams2.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        //默认先不显示指针
        if(!cursor1_add) {
            // The cursor is parked one screen size toward negative x and y with alpha 0. It stays
            // hidden until update_ui moves it.
            mParams1.x = (int) -phoneScreenWidth;
            mParams1.y = (int) -phoneScreenHeight;
            mParams1.alpha = 0;
            mWM.addView(cursor1, mParams1);
            cursor1.setAlpha(0.1f);
            cursor1_add = true;
        }

        if(!cursor2_add) {
            mParams2.x = (int) -phoneScreenWidth;
            mParams2.y = (int) -phoneScreenHeight;
            mParams2.alpha = 0;
            mWM.addView(cursor2, mParams2);
            cursor2.setAlpha(0.1f);
            cursor2_add = true;
        }
    }

    /**
     * 该函数会在每次进入软件时都调用
     *
     * 当mDeviceConnected为真时，则意味着上次已经连接成功了
     *
     * @param savedInstanceState
     */
    protected void onRestoreAllStatus(final Bundle savedInstanceState) {

        // mDevice_name was set in onDeviceSelected before any connection (null for a device
        // with no name). A name containing "Quabevik" is shown as the fixed label QuabevikTouch.
        if (mDeviceConnected) {
            textView_status_value.setText(R.string.BLE_status_connect);
            if(mDevice_name != null && mDevice_name.indexOf("Quabevik") != -1)
                textView_deviceName.setText("QuabevikTouch");
            else
                textView_deviceName.setText(mDevice_name);
            textView_resolution.setText(mResolution);
            textView_battery.setText(battery_level);
            action_connect.setText(R.string.BLE_disconnect);
        }
    }

    /**
     * 设置当前获取BLE数据后转换时 x 和 y 的对应关系
     *  0 ：全屏
     *  1 ：分屏-上
     *  2 ：分屏-下
     *  3 ：分屏-左
     *  4 ：分屏-右
     * @param mode
     */
    public static void set_inputMode(int mode)
    {
        synchronized (inputLock)
        {
            // Only 0, 1 and 2 are accepted. 1 and 2 become 1/2 on a wide screen or 3/4 on a narrow
            // one, so inputMode stays within 0..4.
            if (mode < 0 || mode > 2){
                return;
            }

            if(0 == mode){
                inputMode = 0;
            }else {
                if(screenWide){
                    inputMode = wideMode_array[mode-1];
                }else{
                    inputMode = narrowMode_array[mode-1];
                }
            }
        }
    }
    /**
     * Cycles 0 → 1 → 2 → 0 (the narrow screen's 3 and 4 count as 1 and 2). The result is meant to
     * go through set_inputMode, so a narrow screen goes 0 → 3 → 4 → 0.
     */
    public static int get_nextInputMode(){
        return ((inputMode > 2 ? inputMode - 2 : inputMode)+1)%3;
    }
    public static void set_wideScreen(boolean wideScreen){
        screenWide = wideScreen;
    }

    /**
     * Returns the filter used to filter devices.
     *
     * @return device filter UUID
     */
    protected UUID getFilterUUID() {
        return BleTouchManager.HID_SERVICE_UUID;
    }

    public static boolean onInitializeTouch(){
        return Input.input_initialize();
    }

    @Override
    public void onServicesDiscovered(final boolean optionalServicesFound) {
        // this may notify user or show some views
    }

    public static void BLE_disconnect(){

        // Order matters: stop the head touch first, then release all slots, then close the input
        // device, so the releases are written while it is still open.
        onStopGet();
        clearScreen();

        Input.input_close();

        //删除指针
        if(cursor1_add) {
            // Guarded by the flag, so a cursor is removed only if it was added. Nulling the view
            // and params lets onCursorCreate build fresh ones.
            mWM.removeView(cursor1);
            cursor1_add = false;
            cursor1 = null;
            mParams1 = null;
        }

        //删除指针
        if(cursor2_add) {
            mWM.removeView(cursor2);
            cursor2_add = false;
            cursor2 = null;
            mParams2 = null;
        }
    }

    /**
     * 连接按钮点击后事件 (连接按钮有两种状态： connect 和 disconnect)
     *
     * There is no application state other than scanning required, so the Scan button is a universal
     * Connect/Disconnect button. Therefore the application may be in one of the following 2 states:
     * 1. Connected - the Connect/Disconnect button acts as "Disconnect"
     * 2. Not connected - the Connect/Disconnect button acts as "Connect" button and opens the scanner fragment
     *
     * @param view pointer to button that fired the event
     */

    public void onConnectClicked(final View view) {

        //蓝牙未开启时弹出开启蓝牙的对话框
        if(isBLEEnabled()) {
            //判断是否处于连接状态
            if (!mDeviceConnected) {
                //检测输入设备能否初始化
                if (!onInitializeTouch()) {
                    // The input device must initialize before the scanner opens. Otherwise only
                    // this toast is shown.
                    CustomToast.showToast(this,R.string.no_DeviceSupport_invalid,1000);
                } else {
                    //展示选项框，展示已连接的设备
                    showDeviceScanningDialog(getFilterUUID(), isCustomFilterUUID());
                }
            } else {
                //已经处于连接状态，断开特定设备的连接
                mBleTouchManager.disconnect();
            }
        }else{
            showBLEDialog();
        }
    }

    /**
     * 选中一个设备后处理特定事件
     *
     * @param device     指定的设备
     * @param hasStarted
     */
    @Override
    public void onDeviceSelected(final BluetoothDevice device, final boolean hasStarted) {

        //在 textView_deviceName 中填上设备名
        mDevice_name = device.getName();

        // BluetoothDevice.getName() may return null. The resulting exception is caught, so the
        // connect call below still runs.
        try {
           if(mDevice_name.indexOf("Quabevik") != -1)
            textView_deviceName.setText("QuabevikTouch");
            else
            textView_deviceName.setText(device.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //开启 连接 服务  连接设备
        mBleTouchManager.connect(getApplicationContext(), device, hasStarted);
    }

    @Override
    public void showFirstConnectToast(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(BLEActivity.this,"第一次连接请耐心等候！",8000);
            }
        });
    }

    @Override
    public void onDeviceConnected() {
        mDeviceConnected = true;

        //进入该界面显示连接状态
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update UI
                textView_status_value.setText(R.string.BLE_status_connect);
                // After the labels, the input device is initialized again and the cursors are
                // rebuilt, since BLE_disconnect nulled them on the previous disconnect.
                action_connect.setText(R.string.BLE_disconnect);

                //初始化输入设备
                onInitializeTouch();
                //设置光标
                onCursorCreate();
                adapter_status_connect = true;
            }
        });
    }

    @Override
    public void onBtButtonEnable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConnectButton.setEnabled(true);
                mConnectButton.setAlpha(1f);
            }
        });
    }

    @Override
    public void onBtButtonDisable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConnectButton.setEnabled(true);
                mConnectButton.setAlpha(0.3f);
            }
        });
    }

    @Override
    public void onDeviceDisconnected() {
        mDeviceConnected = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because it removes the overlay views. inputMode is reset
                // to full screen afterwards.
                BLEActivity.BLE_disconnect();
                // update UI
                textView_status_value.setText(R.string.BLE_status_disconnect);
                textView_deviceName.setText("");
                textView_resolution.setText("");
                textView_touch.setText("");
                textView_battery.setText("");
                action_connect.setText(R.string.BLE_connect);
                inputMode = 0;
                adapter_status_connect = false;
            }
        });
    }

    @Override
    public void onLinklossOccur() {
        // Link loss only updates the labels. The input device, the cursors and the head state stay
        // as they are.
        mDeviceConnected = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update UI
                textView_status_value.setText(R.string.BLE_status_disconnect);
                action_connect.setText(R.string.BLE_connect);
            }
        });
    }

    @Override
    public void onBondingRequired() {
        CustomToast.showToast(this, R.string.BLE_bonding, 1000);
    }

    @Override
    public void onBonded() {
        CustomToast.showToast(this, R.string.BLE_bonded, 1000);
    }

    @Override
    public void onError(final String message, final int errorCode) {
        Log.e(TAG, "Error occured: " + message + ",  error code: " + errorCode);
        // onBtButtonEnable posts to the main thread itself, so it can be called from the callback
        // thread.
        onBtButtonEnable();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(BLEActivity.this, message + " (" + errorCode + ")", 1000);
            }
        });
    }

    @Override
    public void onDeviceNotSupported() {
        onBtButtonEnable();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(BLEActivity.this, R.string.BLE_not_support, 1000);
            }
        });
    }

    /**
     * Full screen subtracts half the width, so x 0 gives -width/2. Example: width 1920, ratio 1.5
     * and x 640 give -960 + 960 = 0. The split modes use half the scale and no offset.
     */
    static int cursor_translate_x(final int x){
        int ret_x = 0;
        switch (inputMode)
        {
            case 0:
                //全屏模式
                ret_x = -(int)phoneScreenWidth / 2 + (int) (x * width_ratio);
                break;
            case 1:
                //上半部分
                ret_x = (int) (x * width_ratio / 2);
                break;
            case 2:
                //下半部分
                ret_x = (int) (x * width_ratio / 2);
                break;
            case 3:
                //左边
                ret_x = (int) (x * width_ratio / 2);
                break;
            case 4:
                //右边
                ret_x = (int) (x * width_ratio / 2);
                break;
            default:
                break;
        }
        return ret_x;
    }

    /**
     * Full screen is height/2 minus the scaled y minus 20. For example, height 1080, ratio 1.5 and
     * y 200 give 540 - 300 - 20 = 220. Modes 1 and 2 use a quarter of the height and half the
     * scale.
     */
    static int cursor_translate_y(final int y){
        int ret_y = 0;
        switch (inputMode)
        {
            case 0:
                //全屏
                ret_y = (int) phoneScreenHeight / 2 - (int) (y * height_ratio) -20;
                break;
            case 1:
                //上半部分
                ret_y = (int) phoneScreenHeight / 4 - (int) (y * height_ratio / 2) -20;
                break;
            case 2:
                //下半部分
                ret_y = (int) phoneScreenHeight / 4 - (int) (y * height_ratio / 2) -20;
                break;
            case 3:
                //左边
                ret_y = (int) phoneScreenHeight / 2 - (int) (y * height_ratio) -20;
                break;
            case 4:
                //右边
                ret_y = (int) phoneScreenHeight / 2 - (int) (y * height_ratio) -20;
                break;
            default:
                break;
        }
        return ret_y;
    }

    int input_translate_x(final int x){
        int ret_x = 0;
        switch (inputMode)
        {
            case 0:
                //全屏模式
                ret_x = (int) (x * width_ratio);
                break;
            case 1:
                //上半部分
                ret_x = (int) (x * width_ratio);
                break;
            case 2:
                //下半部分
                ret_x = (int) (x * width_ratio / 2);
                break;
            case 3:
                //左边
                ret_x = (int) (x * width_ratio);
                break;
            case 4:
                //右边
                ret_x = (int) (x * width_ratio / 2);
                break;
            default:
                break;
        }
        return ret_x;
    }

    int input_translate_y(final int y){
        int ret_y = 0;
        switch (inputMode)
        {
            case 0:
                //全屏
                ret_y = (int) (y * height_ratio);
                break;
            case 1:
                //上半部分
                ret_y = (int) (y * height_ratio);
                break;
            case 2:
                //下半部分
                ret_y = (int) (y * height_ratio / 2) + (int) phoneScreenHeight / 2;
                break;
            case 3:
                //左边
                ret_y = (int) (y * height_ratio);
                break;
            case 4:
                //右边
                ret_y = (int) (y * height_ratio);
                break;
            default:
                break;
        }
        return ret_y;
    }

    public void drawPoint(float mLeftRight, float mUpDown){
        mParams2.y = cursor_translate_y((int)mUpDown);
        mParams2.x = cursor_translate_x((int)mLeftRight);
        mWM.updateViewLayout(cursor2, mParams2);
    }

    Input input;
    HandlerThread mHandlerThread;
    Handler processBtHandler;

    ImageView local_cursor;
    WindowManager.LayoutParams local_Params;

    //按键类型: 5 软件触摸, 6 返回键, 7 清除触摸点, 8 切换屏幕模式, 9 开关陀螺仪触摸
    private void keySelect(final int key_type, final boolean key_value){
        switch (key_type){
            case 5:
            {
                // head_up_flag is updated before move() because touch_up_head_key receives it.
                if(key_value){

                    //发送软件触摸启动数据
                    head_up_flag = false;
                    move(TOUCH_DOWN_EVENT);
                }else {
                    //发送软件触摸发起的touch up的数据
                    head_up_flag = true;
                    move(TOUCH_UP_EVENT);
                }
            }
            break;
            case 6:
            {
                if(key_value){
                    key_down_flag = 1;
                }else if(key_down_flag == 1){
                    //按下并抬起返回键 (158)
                    Input.input_event(1,158,1);
                    Input.input_event(0,0,0);
                    Input.input_event(1,158,0);
                    Input.input_event(0,0,0);
                    key_down_flag = 0;
                }
            }
            break;
            case 7:
            {
                if(key_value){
                    // Same order as BLE_disconnect: stop the head touch, then release all slots.
                    onStopGet();
                    clearScreen();
                }
            }
            break;
            case 8:
            {
                if(key_value){
                    key_down_flag = 1;
                }else if(key_down_flag == 1){
                    int mode = get_nextInputMode();
                    BLEActivity.set_inputMode(mode);
                    key_down_flag = 0;
                }
            }
            break;
            case 9:
                if(key_value){
                    onStartGet();
                }else{
                    onStopGet();
                }
                break;
            default:
                break;
        }
    }

    //输入数据需要做响应的处理 （坐标数据，按键数据,设备状态信息）
    public void update_ui(final int touch_event){
        input.decode_event(touch_event);
        switch (input.finger){
            case 0:
            {
                // Finger 0 drives cursor1 and finger 1 drives cursor2. Any other finger value
                // reuses the cursor chosen by the previous call.
                local_cursor = cursor1;
                local_Params = mParams1;
            }
            break;
            case 1:
            {
                local_cursor = cursor2;
                local_Params = mParams2;
            }
            break;
            default:
                break;
        }
        local_Params.alpha = 1f;
        // ui_y feeds the x position and ui_x feeds the y position.
        local_Params.x = cursor_translate_x(input.ui_y);
        local_Params.y = cursor_translate_y(input.ui_x);
        mWM.updateViewLayout(local_cursor,local_Params);

        // After a release, the cursor is first shown at its last point and then parked off-screen
        // with alpha 0 again.
        if(input.touch == false){
            local_Params.x = (int) -phoneScreenWidth;
            local_Params.y = (int) -phoneScreenHeight;
            local_Params.alpha = 0;
            mWM.updateViewLayout(local_cursor,local_Params);
        }
    }

    @Override
    public void onTouchValueReceived(final int touch_event) {
        // Key events are handled directly on the callback thread. Coordinate events update the
        // cursor on the main thread and are injected on process_bt, which keeps the native call
        // off both threads.
        input.decode_key(touch_event);

        if(input.key_flag){
            keySelect(input.key_type,input.key_value);
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_ui(touch_event);
                }
            });

            processBtHandler.post(new Runnable() {
                @Override
                public void run() {
                    // inputMode and the ratios are read when this runs, not when it was posted.
                    Input.input_send_event(touch_event, inputMode, phoneScreenWidth, phoneScreenHeight, width_ratio, height_ratio);
                }
            });
        }
    }

    @Override
    public void onBatteryValueReceived(final int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update UI
                textView_battery.setText(battery_level=value + "%");
            }
        });
    }

    @Override
    public void onResolutionValueReceived(final int width, final int height) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update UI
                inputScreenWidth = width;
                inputScreenHeight = height;


                // Phone pixels per input unit. For example, a 1920×1080 phone and 1280×720 input
                // give 1.5 on both axes. Until the first resolution arrives, both ratios are 0, so
                // every cursor offset reduces to the mode's constant part.
                width_ratio = phoneScreenWidth/inputScreenWidth;
                height_ratio = phoneScreenHeight/inputScreenHeight;
                // mResolution and battery_level keep the shown text so that a later instance can
                // restore it.
                textView_resolution.setText(mResolution=(int) inputScreenWidth + " × " + (int) inputScreenHeight);
            }
        });
    }

    /**
     * 初始化配置和连接一个服务
     *
     * @return 一个新实例化的蓝牙设备管理类
     */
    protected BleTouchManager initializeManager() {

        //获取并返回一个设备管理的实例
        final BleTouchManager manager = BleTouchManager.getBleTouchManager();

        //设置相关回调函数的关联性
        manager.setGattCallbacks(this);
        return manager;
    }
    protected boolean isCustomFilterUUID() {
        return false;
    }

    /**
     * 打开一个连接选项提示框
     */
    private void showDeviceScanningDialog(final UUID filter, final boolean customUUID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //创建一个动态提示框
                final ScannerFragment dialog = ScannerFragment.getInstance(BLEActivity.this, filter, customUUID);
                //显示提示框
                dialog.show(getFragmentManager(), "scan_fragment");
            }
        });
    }
    /**
     *
     * 检测设备是否支持BLE
     *
     * @return 支持BLE返回TURE ； 不支持返回FALSE
     */
    private boolean ensureBLESupported() {
        // Without BLE, the activity finishes and onCreate returns before any view or manager is
        // set up.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            CustomToast.showToast(this, R.string.no_ble, 3000);
            finish();
            return false;
        }
        return true;
    }
    /**
     * Check whether the android device is supportive
     *
     * @return			return TRUE  if /system/lib/libOpenGLLooper.so exists.
     */

    public static boolean isDeviceActive(){
        // Support is decided only by whether this file exists.
        File libDir = new File("/system/lib/libOpenGLLooper.so");
        return libDir.exists();
    }
    /**
     * Make sure the device is supported
     *
     * @param mContext			the invoking context
     *
     * @return					return TRUE  if device is supported.
     */
    public static boolean ensureDeviceSupported(Context mContext) {

        //判断设备是否支持
        if (!isDeviceActive()) {
            //设备不支持该软件
            CustomToast.showToast(mContext, R.string.no_DeviceSupport, 1000);
            return false;
        }
        return true;
    }

    /**
     *
     * 检测蓝牙是否开启
     *
     * @return
     */
    protected boolean isBLEEnabled() {

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // A missing adapter counts as disabled.
        return adapter != null && adapter.isEnabled();
    }
    /**
     * 弹出提示蓝牙开启的对话框
     */
    protected void showBLEDialog() {
        //创建一个对话框
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        //打开对话框
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 通过 quabevik_input -c 执行命令，返回错误输出和标准输出
     */
    public static class ExecLinuxCMD {

        /**
         * Runs the command through quabevik_input -c. The result is "err:" plus the error lines, then
         * "\nnormal:" plus the output lines, with each line followed by a space and a final
         * newline. Any exception leaves the result null.
         */
        public static Object exec(String cmd) {

            Object result = null;

            try {

                String[] cmdA = {"quabevik_input", "-c", cmd };

                // 执行Linux命令

                Process process = Runtime.getRuntime().exec(cmdA);

                // 获取命令执行后的结果，通过输出流获取
                LineNumberReader br = new LineNumberReader(new InputStreamReader(process.getErrorStream()));
                final LineNumberReader br2 = new LineNumberReader(new InputStreamReader(process.getInputStream()));
                StringBuffer sb = new StringBuffer();
                final StringBuffer sb2 = new StringBuffer();
                // Standard output is read on its own thread while error output is read here, so
                // neither pipe fills up and stops the command.
                Thread outReader = new Thread() {
                    public void run() {
                        try {
                            String rec;
                            while ((rec = br2.readLine()) != null) {
                                sb2.append(rec).append(" ");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                outReader.start();

                sb.append("err:");
                String rec;
                while ((rec = br.readLine()) != null) {
                    sb.append(rec).append(" ");
                }
                sb.append("\nnormal:");

                outReader.join();
                sb.append(sb2);
                sb.append("\n");
                result = sb.toString();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return result;
        }
    }

}
