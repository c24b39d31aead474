package com.Prirofen.Prirofen.Models.Server.Trace.Detail;

public class TraceDetail {

    public int where9;

    public String name;
    public String image;
    public String sound;
    public int imageCount;

    public int level;   // 0 이면 레벨 없음, 1,2,3,4 ... 레벨이 있다.
}
