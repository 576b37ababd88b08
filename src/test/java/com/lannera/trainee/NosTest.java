/*
 * Tests of NOS file upload and download through NIMClient's NosService against the test server's
 * NOS address. Observers registered in setUp record each transfer status and progress event in
 * lists that the tests read; tearDown unregisters them so they do not collect events in later
 * tests. Each async call is waited on through an Outcome callback, and statusesOf filters the
 * recorded statuses by upload or download. Some tests clear the status list so that they look at a
 * single transfer.
 */
package com.lannera.trainee;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.NosServiceObserve;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** NOS transfers through NIMClient.getService(NosService.class), the app's own com.netease.nimlib.b.e.e. */
public class NosTest extends Harness {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final NosService nos = NIMClient.getService(NosService.class);
    private final NosServiceObserve observe = NIMClient.getService(NosServiceObserve.class);
    /**
     * Status events of uploads and downloads together, in arrival order.
     */
    private final List<NosTransferInfo> statuses = new ArrayList<>();
    private final List<NosTransferProgress> progress = new ArrayList<>();
    private final Observer<NosTransferInfo> statusObserver = statuses::add;
    private final Observer<NosTransferProgress> progressObserver = progress::add;

    /** What a caller's RequestCallback got. */
    private static class Outcome<T> implements RequestCallback<T> {
        /**
         * All three callbacks set done, so await returns on success, failure or exception; failure
         * stays 0 unless onFailed ran, and the tests read 0 as success.
         */
        boolean done;
        T result;
        int failure;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailed(int code) {
            failure = code;
            done = true;
        }

        @Override
        public void onException(Throwable exception) {
            done = true;
        }
    }

    @Before
    public void setUp() {
        observe.observeNosTransferStatus(statusObserver, true);
        observe.observeNosTransferProgress(progressObserver, true);
    }

    @After
    public void tearDown() {
        observe.observeNosTransferStatus(statusObserver, false);
        observe.observeNosTransferProgress(progressObserver, false);
    }

    /**
     * Attaches a fresh Outcome to the future and waits until one of its callbacks has fired.
     */
    private static <T> Outcome<T> await(AbortableFuture<T> future) {
        Outcome<T> outcome = new Outcome<>();
        future.setCallback(outcome);
        waitFor(() -> outcome.done);
        return outcome;
    }

    /**
     * Writes the bytes to upload.bin; TemporaryFolder.newFile fails if the name already exists, so
     * this is called at most once per test. The returned URL must lie under the server's NOS
     * address.
     */
    private String upload(byte[] bytes) throws Exception {
        File file = folder.newFile("upload.bin");
        Files.write(file.toPath(), bytes);
        String url = await(nos.upload(file, null)).result;
        assertTrue(url, url.startsWith(server().nosUrl()));
        return url;
    }

    /**
     * Keeps the recorded statuses of one transfer type, in their original order.
     */
    private List<NosTransferStatus> statusesOf(NosTransferInfo.TransferType type) {
        List<NosTransferStatus> seen = new ArrayList<>();
        for (NosTransferInfo info : statuses) {
            if (info.getTransferType() == type) {
                seen.add(info.getStatus());
            }
        }
        return seen;
    }

    @Test
    public void uploadThenDownloadGivesTheSameBytes() throws Exception {
        // 100000 bytes from Random(7), so every run uploads the same data; an upload must report
        // exactly transferring, then transferred.
        byte[] bytes = new byte[100_000];
        new Random(7).nextBytes(bytes);
        String url = upload(bytes);
        assertEquals(Arrays.asList(NosTransferStatus.transferring, NosTransferStatus.transferred), statusesOf(NosTransferInfo.TransferType.UPLOAD));

        File target = new File(folder.getRoot(), "download.bin");
        Outcome<Void> outcome = await(nos.download(url, null, target.getPath()));
        assertEquals(0, outcome.failure);
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        // Download status events may arrive after the callback, so the test waits for both before
        // comparing them.
        waitFor(() -> statusesOf(NosTransferInfo.TransferType.DOWNLOAD).size() == 2);
        assertEquals(Arrays.asList(NosTransferStatus.transferring, NosTransferStatus.transferred), statusesOf(NosTransferInfo.TransferType.DOWNLOAD));
        // The newest progress event belongs to the download and must be complete: its key is the
        // URL, and transferred and total both equal 100000.
        NosTransferProgress last = progress.get(progress.size() - 1);
        assertEquals(url, last.getKey());
        assertEquals(bytes.length, last.getTransferred());
        assertEquals(bytes.length, last.getTotal());
    }

    @Test
    public void thumbnailExistingPathAndFailingUrl() throws Exception {
        // A crop thumbnail of 100 by 80 adds thumbnail, width and height query parameters to the
        // URL in the status event; the file still holds the uploaded text.
        String url = upload("picture".getBytes("UTF-8"));
        NosThumbParam thumb = new NosThumbParam();
        thumb.thumb = NosThumbParam.ThumbType.Crop;
        thumb.width = 100;
        thumb.height = 80;
        File small = new File(folder.getRoot(), "small.bin");
        await(nos.download(url, thumb, small.getPath()));
        waitFor(() -> statusesOf(NosTransferInfo.TransferType.DOWNLOAD).size() == 2);
        assertEquals(url + "?thumbnail=crop&width=100&height=80", statuses.get(statuses.size() - 1).getUrl());
        assertEquals("picture", new String(Files.readAllBytes(small.toPath()), "UTF-8"));

        // Downloading to a path that already exists succeeds without any transfer events, which
        // the short idle gives time to show up.
        statuses.clear();
        Outcome<Void> existing = await(nos.download(url, null, small.getPath()));
        assertEquals(0, existing.failure);
        idleFor(10);
        assertTrue(statuses.isEmpty());

        File missing = new File(folder.getRoot(), "missing.bin");
        // A URL the server does not have must fail with code 415 and a fail status, and must leave
        // no file behind.
        Outcome<Void> failed = await(nos.download(server().nosUrl() + "nothing-here", null, missing.getPath()));
        assertEquals(415, failed.failure);
        assertEquals(NosTransferStatus.fail, statuses.get(statuses.size() - 1).getStatus());
        assertFalse(missing.exists());
    }

    @Test
    public void abortStopsADownload() throws Exception {
        // Uploads 32 * 1024 * 1024 = 33554432 zero bytes; after an immediate abort the download
        // ends with two status events, the second fail, and no file at the target.
        String url = upload(new byte[32 * 1024 * 1024]);
        statuses.clear();
        File target = new File(folder.getRoot(), "aborted.bin");
        AbortableFuture<Void> future = nos.download(url, null, target.getPath());
        future.abort();
        waitFor(() -> statuses.size() == 2);
        assertEquals(NosTransferStatus.fail, statuses.get(1).getStatus());
        assertFalse(target.exists());
    }
}
