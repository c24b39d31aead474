/*
 * Shows one fragment at a time in a container. It pops every back stack entry, then adds or
 * replaces the given fragment in a new transaction that is itself put on the back stack. Each call
 * replaces the transaction passed to the constructor, so only the FragmentManager really drives
 * the work.
 */
package com.Prirofen.Prirofen.Utils.FragmentTransactionManager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class FragmentTransactionManager {
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    public FragmentTransactionManager(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
        this.mFragmentManager = fragmentManager;
        this.mFragmentTransaction = fragmentTransaction;
    }

    public void fragmentRemover() {
        // The count is read once, and each popBackStack call queues one asynchronous pop. So
        // iCount calls clear the entries present right now.
        int iCount = this.mFragmentManager.getBackStackEntryCount();
        for (int i =0 ; i < iCount; i ++) {
            this.mFragmentManager.popBackStack();
        }
    }

    public void transactionFragment(Fragment fragment, boolean bIsAdd, int id) {
        fragmentRemover();
        // A fresh transaction is needed because a committed one cannot be committed again.
        this.mFragmentTransaction = this.mFragmentManager.beginTransaction();
        if(bIsAdd)
            this.mFragmentTransaction.add(id, fragment);
        else
            this.mFragmentTransaction.replace(id, fragment);
        this.mFragmentTransaction.addToBackStack(null);
        this.mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        this.mFragmentTransaction.commit();
    }
}
