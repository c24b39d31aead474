/*
 * Serializable login result holding the key pair together with the nick and profile image.
 */
package com.Prirofen.Prirofen.Models.Server.Member;

import java.io.Serializable;

public class MemberSet implements Serializable {
    public String accessKey;
    public String secretKey;
    public String nick;
    public String profileImage;
}
