/*
 * Holds a contest sponsor's name, country and manufacturer as serializable text.
 */
package com.Prirofen.Prirofen.Models.Server.Contest.ContestList;

import java.io.Serializable;

/**
 콘테스트를 주최한 스폰서 정보
 */
public class Sponsor implements Serializable {

    public String sponsor;
    public String country;
    public String manufacturer;

}
