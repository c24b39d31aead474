/*
 * Pairs each preset character choice with a label and its drawable resource, in an array built
 * afresh for every Characters instance.
 */
package com.Prirofen.Prirofen.Datas.Splash.SelectCharacter;

import com.Prirofen.Prirofen.R;

public class Characters {
    /**
     * The order alternates the boy and girl drawables, 1 through 3, so index 0 is sp_ch_boy_1 and
     * index 5 is sp_ch_girl_3.
     */
    public CharacterItem [] characterItems =
            {
                    new CharacterItem("남1",R.drawable.sp_ch_boy_1),
                    new CharacterItem("여1",R.drawable.sp_ch_girl_1),
                    new CharacterItem("남2",R.drawable.sp_ch_boy_2),
                    new CharacterItem("여2",R.drawable.sp_ch_girl_2),
                    new CharacterItem("남3",R.drawable.sp_ch_boy_3),
                    new CharacterItem("여3",R.drawable.sp_ch_girl_3)
            };

    /**
     * This is an inner non-static class, so each item needs an enclosing Characters instance,
     * which the array initializer supplies.
     */
    public class CharacterItem{
        public String sCharacter;
        public int iCharacter;

        public CharacterItem(String sCharacter, int character) {
            this.sCharacter = sCharacter;
            this.iCharacter = character;
        }
    }
}
