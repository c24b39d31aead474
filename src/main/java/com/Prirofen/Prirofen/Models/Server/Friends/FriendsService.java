package com.Prirofen.Prirofen.Models.Server.Friends;

import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformation;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

/**
 * Server calls behind the people and friends screens; each returns a list, and type selects the
 * request kind.
 */
public interface FriendsService {
    /**
     * 친구하게된 프로필 사진 / [core]
     *     userFlagCountry : 로그인 유저의 국적 플래그
     * */
    ArrayList<UserInformation> registedProfileImage(KeySet keySet, int type);

    /**
     * 친구하게된 프로필 사운드 / [core]
     *     userFlagCountry : 로그인 유저의 국적 플래그
     * */
    ArrayList<UserInformation> registedProfileSound(KeySet keySet, int type);

    /**
     * 사진을 가장 많이 등록한 사람 / [customDesign]
     *     userFlagCountry : 로그인 유저의 국적 플래그
     * */
    ArrayList<UserInformation> popularOfImages(KeySet keySet, int type);

    /**
     * 좋아요를 가장 많이 누른 사람 / [customDesign]
     *     userFlagCountry : 로그인 유저의 국적 플래그
     * */
    ArrayList<UserInformation> popularOfLike(KeySet keySet, int type);

    /**
     * som 감정 표현을 가장 많이 사용한 사람 / [customDesign]
     *     userFlagCountry : 로그인 유저의 국적 플래그
     * */
    ArrayList<UserInformation> popularOfEmotion(KeySet keySet, int type);

    /**
     * 현재 국가에서 people 화면에 가장 인기 있는 사람 / [customDesign]
     *     userFlagCountry : 로그인 유저의 국적 플래그
     * */
    ArrayList<UserInformation> popularOfCountry(KeySet keySet, int type, String country);

    /**
     *  [ recommendCountry ] 지금 내가 활동 중인 국적 사용자들 추천
     *      [Class_PeopleRecommend]
     *      requestPosition : 호출하는 Activity 명
     *      type : 요청 타입 [recommendCountry]
     * */
    ArrayList<UserInformationV2> recommendCountry(KeySet keySet, int type, String country, int position);

    /**
     *  [ recommendSound ] 사운드가 있는 사용자 추천
     *      [Class_PeopleRecommend]
     *      requestPosition : 호출하는 Activity 명
     *      type : 요청 타입 [recommendSound]
     * */
    ArrayList<UserInformationV2> recommendSound(KeySet keySet, int type, int position);

    /**
     *  [ recommendPicture ] 사진이 있는 사용자 추천
     *      [Class_PeopleRecommend]
     *      requestPosition : 호출하는 Activity 명
     *      type : 요청 타입 [recommendPicture]
     * */
    ArrayList<UserInformationV2> recommendPicture(KeySet keySet, int type, int position);


    /**
     *  [ recommended_people_newbie ] 신입 사용자 추천
     *      [Class_PeopleRecommend]
     *      requestPosition : 호출하는 Activity 명
     *      type : 요청 타입 [recommend_people_newbie]
     *
     * */
    ArrayList<UserInformationV2> recommendNewbie(KeySet keySet, int type, int position);

    /**
     * 닉네임으로 검색 / [search]
     * */
    ArrayList<UserInformation> searchByNickname(KeySet keySet, String nick, int type);

    /**
     * [mostRecivedLikeUser] 좋아요를 가장 많이 받은 사람
     * 위젯 전용 API입니다.
     * 필요 값은 케이스바이케이스
     *      requestPosition : 호출하는 Activity 명
     * */
    ArrayList<UserInformationV2> mostRecivedLikeUser(KeySet keySet, int type);

    /**
     * app_info[사용 중인 버전] 조회
     * DealActivity
     * */
    ArrayList<String> usageFlagList(KeySet keySet);

    /**
     *  현재 로그인 유저의 친구 리스트
     * */
    ArrayList<Integer> getMyFriends(KeySet keySet, int mode);

    /**
     * 해당 userPk 사용자의 이미지 3장
     * */
    ArrayList<Images> get3Images(KeySet keySet, int mode, int userPk);

    /**
     * 운영툴에서 영어로 세팅된 사용자들이 가장 인기있는 3가지 사진 리스트입니다.
     * */
    ArrayList<Images> getMostPopular3Images(KeySet keySet, int type, int popularFlag);
}
