package data;

import com.google.firebase.database.IgnoreExtraProperties;

//In application temp data can be loaded in this object
@IgnoreExtraProperties
public class TempData {
    public String lockId;

    private static TempData mInstance= null;
    /**
     * Created on first call and then shared process-wide; there is no locking.
     */
    public  static TempData getInstance(){
        if(mInstance==null)
        {
            mInstance = new TempData();
        }
        return mInstance;
    }
}
