/*
 * Event object carrying one received data string, read back through BleDataReceived.
 */
package eventbus;

public class BLEDataReceived {
    String data;
    public BLEDataReceived(String received){
        data=received;
    }
    public String BleDataReceived(){
        return data;
    }
}
