/*
 * Finishes one batch item's local conversion on the thread that owns this handler, switching on
 * msg.what (1, 3, 4, 5). Message 3 names the output, creates the item key, calls
 * submitLocalConvert and then either zips the converted files at once or hands each file to a task
 * on ThreadPoolManager, with pendingTasks set to the file count first. Messages 4 and 5 zip, or
 * hand out again, the files in getReferer2() and getOutputDir(). Each success path marks the item
 * status 2, records "3" and posts processNextFile after 1000 ms. Each failure path resets the item
 * and records "2". Paths, names and the convert disposable are shared through the activity's
 * getters and setters.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Handler
import android.os.Message
import android.view.View
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import unnamed.AppFileUtils
import com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString
import unnamed.FileSizeUtils
import unnamed.ThreadPoolManager
import unnamed.ZipUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class FileTaskHandler(private val activity: PiLiangActivity) : Handler() {

    /** Tasks of the current item still running on the pool; the one that ends last reports. */
    val pendingTasks = AtomicInteger()

    /** Wraps a value in the shared cell the tasks take it in. */
    private fun <T> ref(value: T): Ref.ObjectRef<T> = Ref.ObjectRef<T>().apply { element = value }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // The cast runs before the switch, so every message sent here must carry a FileInForBean
        // in obj. A what other than 1, 3, 4 or 5 is ignored after the cast.
        val itemBean = msg.obj as FileInForBean
        when(msg.what){
            1 -> {
                // The convert subscription is disposed before isFinished() is checked, so it ends
                // on both the success path and the failure path.
                activity.disposeQuietly(activity.getConvertDisposable())
                if (activity.isFinished()) {
                    // setProgress2(360) runs before getProgress() is copied into the item, and the
                    // same order is used on every success path below.
                    activity.setProgress2(360)
                    itemBean.progress = activity.getProgress()
                    itemBean.status = 2
                    itemBean.filekey = itemBean.key //生成的目标文件名称
                    itemBean.downUrl = ""
                    itemBean.newSize =  FileSizeUtils.getFileSize( itemBean.newFilePath)
                    activity.adapter?.notifyItemChanged(itemBean.mindex)

                    activity.setUploading(false)

                    activity.updateUploadRecord("3", itemBean.key)

                    activity.updateProgressBar()

                    // Only message 1 passes the output file to handleOutputFile. The zip paths
                    // below skip this step.
                    AppFileUtils.handleOutputFile(activity, itemBean.newFilePath)

                    // A new Handler is created on the current thread, so the next file starts one
                    // second after this item is shown as done.
                    Handler().postDelayed({
                        activity.processNextFile()
                    }, 1000)

                } else {
                    // resetItemState is given a throwaway View, so it must not depend on which
                    // view it receives.
                    activity.resetItemState(View(activity), itemBean)
                    activity.updateUploadRecord("2", itemBean.key)
                }
            }
            3 -> {

                val fileName = itemBean.name
                // If getFileType("plan.dwg") gives "dwg", oldPrex is ".dwg", fileResName is "plan"
                // and newName is "plan.jpg" when the data format is "jpg". replace removes every
                // match, so ".dwg" is removed from the middle of a name as well. The !! throws if
                // the name is null.
                val oldPrex = "." + AppFileUtils.getFileType(fileName)
                val fileResName = fileName!!.replace(oldPrex, "")
                val newName = fileName.replace(oldPrex, "." + activity.getDataFormat())

                // This listing is taken before submitLocalConvert and is reused by the color type
                // "0" branch. With two or more files the output is one zip, for example
                // "plan.zip". With zero or one file, or a null listing, newName is used.
                var downloadedFiles = File(activity.getServerUrl()).listFiles()
                if (downloadedFiles != null && downloadedFiles.size > 1) {
                    activity.setNewFileName(AppFileUtils.cheCkName(fileName.replace(oldPrex, ".zip"), App.downloadDir))
                } else {
                    activity.setNewFileName(AppFileUtils.cheCkName(newName, App.downloadDir))
                }
                // The MD5 combines imei, the output name, the current millis and a random code of
                // length 10, so each run gives a new lowercase key even when the name repeats.
                activity.setMd5Key(encryptMD5ToString(activity.app.imei+
                    activity.getNewFileName() + System.currentTimeMillis() +
                        AppFileUtils.getRandomCode(10)).toLowerCase())

                itemBean.key = activity.getMd5Key()

                // itemBean.key must already be set here, while newFilePath is set only after this
                // call.
                activity.submitLocalConvert(itemBean,activity.getNewFileName()!!,"cad2img")

                activity.setNewFilePath(App.downloadDir+activity.getNewFileName())

                itemBean.newFilePath = activity.getNewFilePath()

                // isFinished() is checked right after submitLocalConvert returns.
                if (activity.isFinished()) {
                        // Color "1" with quality "100" renames and zips. Color "0" always goes to
                        // the hue tasks, whatever the quality. Any other color with quality not
                        // "100" renames first. Any other color with quality "100" takes no action
                        // here.
                        if ("1" == activity.getColorType() && "100" == activity.getImageQuality()) {

//                    原本无色无压缩的可以直接修改名字已；
                            activity.disposeQuietly(activity.getConvertDisposable())

                            // Each file is renamed to "<fileResName>_<old name>", so "1.jpg"
                            // becomes "plan_1.jpg". zipPaths is built from the new paths because
                            // these File objects still hold the old names.
                            var files = File(activity.getServerUrl()).listFiles()

                            var zipPaths = ArrayList<String>()
                            files.forEach {
                                val oldName = it.name
                                FileSizeUtils.rename(it.absolutePath, fileResName+"_"+oldName)
                                val newLLFile = activity.getServerUrl()+fileResName+"_"+oldName
                                zipPaths.add(newLLFile)
                            }
                            var zipPath = App.downloadDir+activity.getNewFileName()

                            // zipPath equals the newFilePath set above, so newSize below measures
                            // the zip.
                            val addResult = ZipUtils.zipFiles(zipPaths, zipPath)
                            if (addResult) {
                                activity.setProgress2(360)
                                itemBean.progress = activity.getProgress()
                                itemBean.status = 2
                                itemBean.filekey = itemBean.key //生成的目标文件名称
                                itemBean.downUrl = ""
                                itemBean.newSize =FileSizeUtils.getFileSize( itemBean.newFilePath)
                                activity.adapter?.notifyItemChanged(itemBean.mindex)

                                activity.setUploading(false)

                                activity.updateUploadRecord("3", itemBean.key)

                                activity.updateProgressBar()



                                Handler().postDelayed({
                                    activity.processNextFile()
                                }, 1000)

                            } else {
                                activity.resetItemState(View(activity),itemBean)
                                activity.updateUploadRecord("2", itemBean.key)
                            }

                        }  else if ("0" == activity.getColorType() ) {
                            // 压缩
                //            压缩文件方式输出
                            activity.setReferer(App.imageCacheDir + System.currentTimeMillis() + "/")
                            // The folder is created through getReferer2(), and message 4 later
                            // lists getReferer2().
                            AppFileUtils.createDir(activity.getReferer2())
                            // The count is set before any task is submitted, so it is in place
                            // before the first task can run.
                            pendingTasks.set(downloadedFiles.size)
                            for ( i in 0 until downloadedFiles.size) {
                                // Every task shares the same file array, name and bean through Ref
                                // cells, and only its index i differs.
                                val task = HueFilterTask(ref(fileResName), ref(downloadedFiles), i, activity, ref(itemBean), this)
                                ThreadPoolManager.getInstance().execute(task);
                            }



                        } else if ("100" != activity.getImageQuality()) {

                            //           先将所有文件点名
                            var files = File(activity.getServerUrl()).listFiles()

                            files.forEach {
                                val oldName = it.name
                                FileSizeUtils.rename(it.absolutePath, fileResName + "_" + oldName)
                            }
                            // The folder is listed again because the earlier File objects still
                            // hold the names from before the rename.
                            files = File(activity.getServerUrl()).listFiles()
                            // Only jpg and jpeg are handed to the per-file decode tasks. Any other
                            // format is zipped as it is.
                            if (activity.getDataFormat() == ("jpg") ||activity.getDataFormat() == ("jpeg")){
                                // Each run gets a new timestamped folder under imageCacheDir, and
                                // message 5 zips the contents of getOutputDir().
                                activity.setOutputDir(App.imageCacheDir + System.currentTimeMillis() + "/")
                                AppFileUtils.createDir(activity.getOutputDir())
                                pendingTasks.set(files.size)
                                for ( i in 0 until files.size) {
                                    val task = DecodeBitmapTask(ref(files), i, activity, ref(itemBean), this)
                                    ThreadPoolManager.getInstance().execute(task);
                                }
                            }else {
                                activity.disposeQuietly(activity.getConvertDisposable())

                                // This shadows the outer files and lists the folder again, so the
                                // zip entries carry the renamed names.
                                var files = File(activity.getServerUrl()).listFiles()

                                var zipPaths = ArrayList<String>()
                                files.forEach {
                                    zipPaths.add(it.absolutePath)
                                }

                                var zipPath = App.downloadDir+activity.getNewFileName()

                                val addResult = ZipUtils.zipFiles(zipPaths, zipPath)
                                if (addResult) {
                                    activity.setProgress2(360)
                                    itemBean.progress = activity.getProgress()
                                    itemBean.status = 2
                                    itemBean.filekey = itemBean.key //生成的目标文件名称
                                    itemBean.downUrl = ""
                                    itemBean.newSize =  FileSizeUtils.getFileSize( itemBean.newFilePath)
                                    activity.adapter?.notifyItemChanged(itemBean.mindex)

                                    activity.setUploading(false)

                                    activity.updateUploadRecord("3", itemBean.key)

                                    activity.updateProgressBar()



                                    Handler().postDelayed({
                                        activity.processNextFile()
                                    }, 1000)

                                } else {
                                    activity.resetItemState(View(activity),itemBean)
                                    activity.updateUploadRecord("2", itemBean.key)
                                }
                            }



                        }
                } else {

                    // If isFinished() is false the item is reset and recorded as "2" without any
                    // zip being made.
                    activity.disposeQuietly(activity.getConvertDisposable())
                    activity.resetItemState(View(activity), itemBean)

                    activity.updateUploadRecord("2", itemBean.key)
                }
            }

           4->{



               // With quality "100" the files in getReferer2() are zipped unchanged. Otherwise jpg
               // and jpeg go through the decode tasks and other formats are zipped.
               if ("100" == activity.getImageQuality() ) {

//               压缩文件方式输出
           var files = File(activity.getReferer2()).listFiles()

                   var zipPaths = ArrayList<String>()
                   files.forEach {
                       zipPaths.add(it.absolutePath)
                   }
                   var zipPath = App.downloadDir+activity.getNewFileName()

            val aa= ZipUtils.zipFiles(zipPaths,zipPath )
                   // The disposable is disposed after zipping and before the result is checked, so
                   // it ends whether or not the zip succeeds.
                   activity.disposeQuietly(activity.getConvertDisposable())
                   if(aa) {
                       activity.setProgress2(360)
                       itemBean.progress = activity.getProgress()
                       itemBean.status = 2
                       itemBean.filekey = itemBean.key //生成的目标文件名称
                       itemBean.downUrl = ""
                       itemBean.newSize =  FileSizeUtils.getFileSize( itemBean.newFilePath)
                       activity.adapter?.notifyItemChanged(itemBean.mindex)

                       activity.setUploading(false)

                       activity.updateUploadRecord("3", itemBean.key)

                       activity.updateProgressBar()

                       Handler().postDelayed({
                           activity.processNextFile()
                       }, 1000)

                   } else {
                       activity.resetItemState(View(activity),itemBean)
                       activity.updateUploadRecord("2", itemBean.key)
                   }

               }else {
               if (activity.getDataFormat() == ("jpg") ||activity.getDataFormat() == ("jpeg")){

                   activity.setOutputDir(App.imageCacheDir + System.currentTimeMillis() + "/")
                   AppFileUtils.createDir(activity.getOutputDir())
                   var files = File(activity.getReferer2()).listFiles()

                   // The count is set to the number of files in getReferer2() before any
                   // DecodeBitmapFilesTask is submitted.
                   pendingTasks.set(files.size)
                   for ( i in 0 until files.size) {
                       val task = DecodeBitmapFilesTask(ref(files), i, activity, ref(itemBean), this)
                       ThreadPoolManager.getInstance().execute(task);
                   }
               }else {
           var files = File(activity.getReferer2()).listFiles()

                   var zipPaths = ArrayList<String>()
                   files.forEach {
                       zipPaths.add(it.absolutePath)
                   }
                   var zipPath = App.downloadDir+activity.getNewFileName()

                   val aa = ZipUtils.zipFiles(zipPaths, zipPath)
                   activity.disposeQuietly(activity.getConvertDisposable())
                   if (aa) {
                       activity.setProgress2(360)
                       itemBean.progress = activity.getProgress()
                       itemBean.status = 2
                       itemBean.filekey = itemBean.key //生成的目标文件名称
                       itemBean.downUrl = ""
                       itemBean.newSize =  FileSizeUtils.getFileSize( itemBean.newFilePath)
                       activity.adapter?.notifyItemChanged(itemBean.mindex)

                       activity.setUploading(false)

                       activity.updateUploadRecord("3", itemBean.key)

                       activity.updateProgressBar()



                       Handler().postDelayed({
                           activity.processNextFile()
                       }, 1000)

                   } else {
                       activity.resetItemState(View(activity),itemBean)
                       activity.updateUploadRecord("2", itemBean.key)
                   }
               }


           }

           }
            5 -> {
                // Zips whatever is in getOutputDir() to downloadDir plus the new name, which is
                // the same path as itemBean.newFilePath.
                var files = File(activity.getOutputDir()).listFiles()
                var zipPaths = ArrayList<String>()
                files.forEach {
                    zipPaths.add(it.absolutePath)
                }
                val aa =
                        ZipUtils.zipFiles(zipPaths, App.downloadDir + activity.getNewFileName())
                activity.disposeQuietly(activity.getConvertDisposable())
                if (aa) {
                    activity.setProgress2(360)
                    itemBean.progress = activity.getProgress()
                    itemBean.status = 2
                    itemBean.filekey = itemBean.key //生成的目标文件名称
                    itemBean.downUrl = ""
                    itemBean.newSize =  FileSizeUtils.getFileSize( itemBean.newFilePath)
                    activity.adapter?.notifyItemChanged(itemBean.mindex)

                    activity.setUploading(false)

                    activity.updateUploadRecord("3", itemBean.key)

                    activity.updateProgressBar()

                    Handler().postDelayed({
                        activity.processNextFile()
                    }, 1000)

                } else {
                    activity.resetItemState(View(activity),itemBean)
                    activity.updateUploadRecord("2", itemBean.key)
                }
            }

        }
    }

}
