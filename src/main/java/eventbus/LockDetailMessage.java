/*
 * Event object carrying a lock's MAC and salt; the no-argument constructor leaves both null.
 */
package eventbus;

public class LockDetailMessage {
    private String MAC,salt;
    public LockDetailMessage(String MAC, String salt){
        this.MAC=MAC;
        this.salt=salt;
    }

    public LockDetailMessage(){
    }

    public String getMAC (){return MAC;}
    public String getSalt(){return salt;}
}
