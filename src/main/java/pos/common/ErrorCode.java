/*
 * Result codes for POS operations, with a display text chosen by the shared PosController locale.
 */
package pos.common;

import java.util.Locale;

public enum ErrorCode {
    NOERROR, CMDNOTSUPPORT, PARAMSERR, DATALENERR, PARSEDATAERR, LRCDATAERR, OTHERERR,TIMEOUT,STATUS, CONNFAIL,//错误码
    CONNDISCONNECT,CANCEL;
    public String toDisplayName() {

        // When PosController.locale equals Locale.ENGLISH the bare constant name is returned; any
        // other locale maps CANCEL, CMDNOTSUPPORT, CONNDISCONNECT, CONNFAIL and TIMEOUT to fixed
        // phrases and leaves the rest as names.
        String name = name();
        if( PosController.locale.equals(Locale.ENGLISH)){
            return name;
        }
        if(this==CANCEL){
            return "Canceled";
        }
        if(this==CMDNOTSUPPORT){
            return "Command is not supported";
        }
        if(this==CONNDISCONNECT){
            return "Device is not connected";
        }
        if(this==CONNFAIL){
            return "Connection failed";
        }
        if(this==TIMEOUT){
            return "Receive timeout";
        }

        return  name;
    }
}
