package com.Prirofen.Prirofen.Models.Server.Gallery.Banner;

import java.io.Serializable;

// 운영툴에서 별도로 세팅이 가능합니다.
// 배너 하단에 타입에 따라 배너가 생겨나고 배너의 하단 영역 터치시 지정한 특정항목의 화면으로 이동합니다.
// 서버 우선 작업 내용 "banner_list" 리스트 명칭이 변경될수 있습니다.

public class GalleryBanner implements Serializable {

    // 운영자 툴에서만 필요한 내용입니다.
    public int pk;

    // 배너에서 이동할 Layer 타입
    // exhibitionMain = 전시내 메인, exhibitionNotice = 전시회 공지, exhibitionFavorite = 관심전시회
    // galleryMain = 갤러리 메인, miniGallery = 미니갤러리
    // giftShopList = 선물샵 리스트, giftShopDetail = 선물샵 상세페이지
    public String type;
    //subType 첫화면, exhibitionNotice = 전시회 공지, galleryMain = 갤러리 메인, miniGallery = 미니갤러리
    public String subType;

    //배너 이미지 Url
    public String image;

    // 배너 하단 영역 터치시 URL
    public String url;

    // 언어 타입  [KR = 한국, EN = 영어]
    public String language;
}
