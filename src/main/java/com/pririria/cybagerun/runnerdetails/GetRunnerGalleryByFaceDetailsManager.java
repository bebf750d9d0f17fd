/*
 * Uploads a chosen image file to an S3 bucket and then runs a face-search request for a runner's
 * gallery. getRunnerGalleryByFaceDetails stores the file path and name, builds the search handler
 * from the bib id, the selected year and the image name, then calls credentialsProvider,
 * setTransferUtility and uploadFile in that order. Each step needs the object the one before it
 * made. The transfer listener records the outcome in isUploadSuccess and calls execute.
 * performInBackground then runs the search only after a successful upload and throws otherwise.
 * performOnMainThread hands the stored result to the helper interface.
 */
package com.pririria.cybagerun.runnerdetails;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.dto.OperationResult;
import com.pririria.cybagerun.framework.manager.AsyncTaskLoaderManager;
import com.pririria.cybagerun.runnerdetails.facesearch.GetPhotoUpdateDetailInf;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class GetRunnerGalleryByFaceDetailsManager extends
        AsyncTaskLoaderManager<RunnerGalleryDetails> {
    private static final String YEAR = "Year";
    private static final String RUNNER_BIB_ID = "BibId";
    private static final String IMAGE_NAME = "ImageName";
    private static final String TAG = GetRunnerGalleryByFaceDetailsManager.class.getSimpleName();
    /**
     * Built in getRunnerGalleryByFaceDetails and reused by both listener branches and by
     * performInBackground.
     */
    private GetPhotosByFaceSearchHandler mGetPhotosByFaceSearchHandler;
    private RunnerGalleryDetails mRunnerGalleryDetails;
    private GetPhotoUpdateDetailInf<RunnerGalleryDetails> helperInf;


    private AmazonS3Client s3;
    private TransferUtility transferUtility;
    /**
     * Written by the transfer listener before execute is called, and read by performInBackground
     * to choose between searching and throwing.
     */
    private boolean isUploadSuccess;

    private String filePath;
    private String fileName;
    /**
     * Size of the upload progress range held back from the UI so the bar stops short of 100 while
     * the face search still runs.
     */
    private int randomNumber;

    public GetRunnerGalleryByFaceDetailsManager(GetPhotoUpdateDetailInf<RunnerGalleryDetails> helperInf, int loaderIdentifier) {
        super(helperInf, loaderIdentifier);
        this.helperInf = helperInf;
    }

    public void getRunnerGalleryByFaceDetails(String bibId,String filePath,String fileName) {

        this.filePath = filePath;
        this.fileName = fileName;
        // A fresh value is drawn for each request, so every search holds back a slightly different
        // part of the progress bar.
        randomNumber = getRandomNumber();

        Map<String, String> params = new HashMap<>();
        params.put(RUNNER_BIB_ID, bibId);
        params.put(YEAR, SharedPreferencesWrapper.getInstance().getSelectedYear());
        params.put(IMAGE_NAME ,fileName);

        // The same image name goes into the search parameters and becomes the S3 object key in
        // uploadFile, which ties the search to the uploaded file.
        mGetPhotosByFaceSearchHandler = new GetPhotosByFaceSearchHandler(this, mLoaderIdentifier, getHttpCallDetails(params));

        // Order matters: setTransferUtility needs s3, which credentialsProvider creates, and
        // uploadFile needs transferUtility.
        credentialsProvider();
        setTransferUtility();
        uploadFile();
    }

    private int getRandomNumber(){
          // The upper bound is exclusive, so the result is between 5 and 9.
          return ThreadLocalRandom.current().nextInt(5,10);
    }

    @Override
    protected void performOnMainThread() {
        LOGGER.v(TAG, "Start performOnMainThread");
        mHelperInf.onSuccess(mRunnerGalleryDetails, mLoaderIdentifier);
        LOGGER.v(TAG, "End performOnMainThread");

    }

    @Override
    protected RunnerGalleryDetails performInBackground() throws DALException {
        // After a failed upload the face search is skipped and an upload-failed error is thrown
        // instead.
        if(isUploadSuccess) {
            mRunnerGalleryDetails = mGetPhotosByFaceSearchHandler.executeHandler();
            // Works on the handler's result before it is returned and stored for
            // performOnMainThread.
            createImageModels(mRunnerGalleryDetails);
            return mRunnerGalleryDetails;
        }else{
            OperationResult operationResult = new OperationResult();
            // The status code and the ERROR_UPLOAD_FAILED operational code travel inside the
            // DALException as its OperationResult.
            operationResult.setHttpStatusCode(9);
            DALException dalException = new DALException();
            operationResult.setOperationalCode(OperationResult.ERROR_UPLOAD_FAILED);
            dalException.setOperationResult(operationResult);
            throw dalException;
        }
    }

    public void credentialsProvider(){
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getAppContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);
        setAmazonS3Client(credentialsProvider);
    }

    public void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider){
        s3 = new AmazonS3Client(credentialsProvider);
        // The client's region is set to match the credentials provider's region.
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
    }

    public void setTransferUtility(){
        transferUtility = new TransferUtility(s3, getAppContext());
    }

    public void uploadFile(){
        final File fileToUpload = new File(filePath); /** files is image location **/
        // The upload uses fileName as the object key.
        TransferObserver transferObserver = transferUtility.upload("YOUR_S3_BUCKET_NAME", fileName,
                fileToUpload);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                LOGGER.v(TAG, "onStateChanged");
                // Only the COMPLETED and FAILED states lead to execute; other states are only
                // logged.
                if (state == TransferState.COMPLETED) {
                    isUploadSuccess = true;
                    LOGGER.v(TAG, "File uploaded file successfully to S3");
                    execute(mGetPhotosByFaceSearchHandler);
                }

                if (state == TransferState.FAILED){
                    LOGGER.v(TAG,"File uploaded failed");
                    isUploadSuccess = false;
                    execute(mGetPhotosByFaceSearchHandler);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                LOGGER.v(TAG, "onProgressChanged");
                // Progress is not reported once the helper says it is destroyed.
                if(!helperInf.isDestroyed()) {
                    // For example, with 512 of 1024 bytes sent the result is 50.
                    int percentage = (int) (bytesCurrent * 100 / bytesTotal);
                    // With randomNumber 7, values up to 92 go to the UI and values from 93 to 100
                    // are only logged.
                    if(percentage < (100- randomNumber)) {
                        helperInf.onProgressUpdate(percentage);
                    }else{
                        LOGGER.v(TAG, "Hold for face search, upload finish random number:-> "+randomNumber
                                +" Percentage:-> "+percentage);
                    }
                }
            }


            @Override
            public void onError(int id, Exception ex) {
                // onError only logs the error. Further handling is left to the FAILED state in
                // onStateChanged.
                if (ex != null) {
                    LOGGER.v(TAG, "onError"+ex.getMessage());
                }
            }
        });
    }

}
