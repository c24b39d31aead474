/*
 * Picks an index below size: under 5 it steps from oldRandomValue and wraps, e.g. size 3 and old 2
 * give 0; otherwise it picks uniformly at random.
 */
package com.Prirofen.Prirofen.Utils.Random;

public class Random {

    public Random()
    {

    }

    public static int getRandomValue(int size, int oldRandomValue)
    {
        int result = 0;

        if(size < 5)
        {
            result = oldRandomValue+1;

            if(result == size)
                result = 0;
        }else {
            result = (int) (Math.random() * size);
        }

        return result;
    }
}
