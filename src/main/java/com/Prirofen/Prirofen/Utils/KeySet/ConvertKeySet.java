/*
 * Copies the access and secret keys of a MemberSet into a new KeySet, leaving the member set
 * unchanged; a null argument throws.
 */
package com.Prirofen.Prirofen.Utils.KeySet;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;

public class ConvertKeySet {

    public static KeySet convertKeySet(MemberSet memberSet) {
        KeySet keySet = new KeySet();
        keySet.accessKey = memberSet.accessKey;
        keySet.secretKey = memberSet.secretKey;
        return keySet;
    }
}
