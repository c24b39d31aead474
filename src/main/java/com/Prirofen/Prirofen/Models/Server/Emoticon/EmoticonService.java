/*
 * Declares three emoticon lookups, each taking the caller's KeySet: all groups, the details of one
 * group by its pk, and a newer detail list keyed by image pk.
 */
package com.Prirofen.Prirofen.Models.Server.Emoticon;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetail;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public interface EmoticonService {
    ArrayList<EmoticonGroup> emoticonGroupList(KeySet keySet);
    ArrayList<EmoticonDetail> emoticonDetailList(KeySet keySet, int emoticonGroupPk);
    ArrayList<EmoticonDetailVersion10001> emoticonDetailListVersion10001(KeySet keySet, int imagePk);
}
