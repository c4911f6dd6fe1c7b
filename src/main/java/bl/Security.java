/*
 * Hashes a raw signature with pki.SHA256 and checks it against the password hash kept in
 * SharedSpace.
 */
package bl;

import android.content.Context;

import pki.SHA256;

public class Security {
    public static String GenerateSign(String rawSignature){
        System.out.println("Here we are in GenerateSign() of bl.Security");
        return SHA256.getSHA(rawSignature);
    }

    public boolean CheckValidAppExecution(String rawSignature, Context context){
        SharedSpace appStorage = new SharedSpace(context);
        System.out.println("Here we are in CheckValidAppExecution() of bl.Security");
        // If no password hash was ever saved, getPwd returns null and this line throws
        // NullPointerException.
        return appStorage.getPwd().equals(GenerateSign(rawSignature));
    }
}
