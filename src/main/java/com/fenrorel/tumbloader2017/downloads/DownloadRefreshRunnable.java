/*
 * Reloads the owning fragment's downloads and then shows the list or its empty state, reaching the
 * fragment through the owner's renameListener.
 */
package com.fenrorel.tumbloader2017.downloads;

class DownloadRefreshRunnable implements Runnable{
    final RenameAlternateScanListener owner;

    DownloadRefreshRunnable(RenameAlternateScanListener passedOwner){
        owner = passedOwner;
    }

    @Override
    public void run() {
        owner.renameListener.fragment.reloadDownloads();
        owner.renameListener.fragment.showListOrEmpty();
    }
}
