/*
 * Integer event codes shared between the native media library and Java. EventCallback in
 * jniBaseMedia reads the event element of a callback header, compares it against these constants
 * and passes it on unchanged as Message.what. Server codes and local codes sit in separate numeric
 * ranges.
 */
package com.fenriza.garnonia.basemedia;

public class E_Event_Code {
    /**
     * Zero is also what xml_parse_event returns when no event element is found or parsing throws.
     */
    public static final int E_Event_Code_Null = 0;

    //Server base
    public static final int E_Event_Code_Server_Connect_Processing = 1;
    public static final int E_Event_Code_Server_Connect_Timeout = 2;
    public static final int E_Event_Code_Server_Connect_Succeed = 3;
    public static final int E_Event_Code_Server_Connect_Failed = 4;
    public static final int E_Event_Code_Server_Password = 5;
    public static final int E_Event_Code_Server_User_Limited = 6;
    public static final int E_Event_Code_Server_StreamID = 7;
    public static final int E_Event_Code_Server_VideoLost = 8;
    public static final int E_Event_Code_Server_ID = 9;
    public static final int E_Event_Code_Server_OffLine = 10;
    
    //live & record event
    public static final int E_Event_Code_Server_ConnectStreamFailure = 11;
    public static final int E_Event_Code_Server_InvalidUrl = 12;
    
    //Local base
    public static final int E_Event_Code_Local_Disk_Full = 0x1001;
    public static final int E_Event_Code_Snapshot_Successd = 0x1002;
    public static final int E_Event_Code_Snapshot_Failure = 0x1003;
    public static final int E_Event_Code_Record_Finished = 0x1004;

    public static final int E_Event_Code_WaitData = 0x1005;
    public static final int E_Event_Code_CancelWaitData = 0x1006;
    public static final int E_Event_Code_Server_CancelConnect = 0x1007;

    /**
     * The Active error codes restart at 0x1010 (4112), so 0x1008 through 0x100F are not assigned
     * here.
     */
    public static final int E_Event_Code_Active_Alive_Error = 0x1010;
    public static final int E_Event_Code_Active_Push_Error = 0x1011;
    public static final int E_Event_Code_Active_Pull_Error = 0x1012;
    public static final int E_Event_Code_Active_Play_Error = 0x1013;
}
