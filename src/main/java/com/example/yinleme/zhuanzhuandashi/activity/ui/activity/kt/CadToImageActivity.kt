package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import java.io.File
import unnamed.AppFileUtils
import unnamed.EncryptUtils
import unnamed.FfmpegUtils
import unnamed.FileSizeUtils
import unnamed.LogUtils
import unnamed.ThreadPoolManager
import unnamed.ToastUtil
import unnamed.ZipUtils

/**
 * The no-argument Handler() binds to the looper of the thread that creates it. Worker tasks report
 * back through sendMessage, so activity updates run on that thread. what: 1 finishes the job, 2
 * means the files are ready, 3 means the ffmpeg pass is done, 4 means the images are saved.
 */
class ConvertResultHandler(private val activity: CadToImageActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1 -> {
                activity.dismissLoading()
                if (activity.isPending){
                    // 跳转到转换成功界面
                    val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                    bundle.putExtra("path", activity.cachePath)
                    bundle.putExtra("title", activity.fileTitle)
                    bundle.putExtra("down", "")
                    bundle.putExtra("filekey", activity.taskId)
                    bundle.putExtra("type", activity.type)
                    activity.startActivity(bundle)
                    activity.finish()
                }else{
                    ToastUtil.show("转换失败!")
                    activity.queryTaskStatus("2")
                }

            }
            2 -> {
                // 压缩图片
                val info = activity.fileInfo
                val oldName = info?.name
                // Example: "plan.dwg" gives suffix ".dwg", rootName "plan" and newName "plan.jpg".
                // With more than one output file the name becomes "plan.zip".
                val suffix = "." + AppFileUtils.getFileExtension(oldName)
                val rootName = oldName!!.replace(suffix, "")
                var newName = oldName.replace(suffix, "." + activity.format)
                val files = File(activity.downloadUrl).listFiles()
                // If listFiles returns null (no directory) or a single file, the image extension
                // is kept.
                if (files != null && files.size > 1) newName = oldName.replace(suffix, ".zip")
                val uniqueName = AppFileUtils.getUniqueName(newName, App.downloadDir)
                activity.serverAddress = uniqueName

                // Lowercase MD5 hex of temp path, name, current time and a 10-character random
                // code, so repeated conversions of the same file get distinct ids.
                val taskId = EncryptUtils.encryptMD5ToString(activity.mApp.tempPath
                        + uniqueName + System.currentTimeMillis() + AppFileUtils.getRandomCode(10)).toLowerCase()
                activity.taskId = taskId
                activity.uploadLocalFile(uniqueName, "cad2img")
                activity.cachePath = App.downloadDir + uniqueName
                if (activity.isPending){
                    // Colour output at quality "100" needs no re-encoding. The files are only
                    // copied with the rootName_ prefix and zipped.
                    if ("1" == activity.colorMode && "100" == activity.quality) {
                        val tempFiles = File(activity.downloadUrl).listFiles()
                        val filePaths = ArrayList<String>()
                        tempFiles!!.forEach {
                            val name = it.name
                            FileSizeUtils.copyFile(it.absolutePath, rootName + "_" + name)
                            // The zip list expects each copy at downloadUrl + rootName_name.
                            filePaths.add(activity.downloadUrl + rootName + "_" + name)
                        }
                        if (ZipUtils.zipFiles(filePaths, App.downloadDir + activity.serverAddress)) {
                            // 跳转到转换成功界面
                            val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                            bundle.putExtra("path", activity.cachePath)
                            bundle.putExtra("title", activity.fileTitle)
                            bundle.putExtra("down", "")
                            bundle.putExtra("filekey", activity.taskId)
                            bundle.putExtra("type", activity.type)
                            activity.startActivity(bundle)
                            activity.finish()

                        } else {
                            ToastUtil.show("转换失败!")

                            activity.queryTaskStatus("2")
                        }
                        activity.dismissLoading()
                    } else if ("0" == activity.colorMode) {//调色
                        // A fresh timestamped directory is used for each run. deleteDir clears
                        // anything already there before the ffmpeg output is written.
                        activity.resultUrl = App.imageCacheDir + System.currentTimeMillis() + "/"
                        AppFileUtils.deleteDir(activity.resultUrl)
                        // One ffmpeg task per file runs on the shared pool, indexed into the
                        // listing taken above.
                        for (i in files!!.indices) {
                            //执行命令
                            val task = FfmpegConvertTask(rootName, files, i, activity, this)
                            ThreadPoolManager.getInstance().execute(task)
                        }
                    } else if ("100" != activity.quality) {
                        var files = File(activity.downloadUrl).listFiles()
                        files!!.forEach {
                            val name = it.name
                            FileSizeUtils.copyFile(it.absolutePath, rootName + "_" + name)
                        }
                        // The directory is listed again so the prefixed copies just made are
                        // included.
                        files = File(activity.downloadUrl).listFiles()
                        // jpg/jpeg outputs are recompressed into outputDir one task per file, and
                        // message 4 then zips outputDir. Other formats are zipped as they are.
                        if (activity.format == "jpg" || activity.format == "jpeg") {
                            activity.outputDir = App.imageCacheDir + System.currentTimeMillis() + "/"
                            AppFileUtils.deleteDir(activity.outputDir)
                            // 保存Image文件
                            for (i in files!!.indices) {
                                val task: BitmapSaveTask = BitmapSaveTask(files, i, activity, this)
                                ThreadPoolManager.getInstance().execute(task)
                            }
                        } else {
                            val filePaths = ArrayList<String>()
                            val temps = File(activity.downloadUrl).listFiles()
                            temps!!.forEach {
                                filePaths.add(it.absolutePath)
                            }
                            if (ZipUtils.zipFiles(filePaths, App.downloadDir + activity.serverAddress)) {
                                // 跳转到转换成功界面
                                val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                                bundle.putExtra("path", App.downloadDir + activity.serverAddress)
                                bundle.putExtra("title", activity.fileTitle)
                                bundle.putExtra("down", "")
                                bundle.putExtra("filekey", activity.taskId)
                                bundle.putExtra("type", activity.type)
                                activity.startActivity(bundle)
                                activity.finish()
                            } else {
                                activity.queryTaskStatus("2")
                            }
                            activity.dismissLoading()
                        }
                    }
                }else{
                    ToastUtil.show("转换失败!")
                    activity.queryTaskStatus("2")
                }

            }
            3 -> {
                // Arrives after the grayscale pass. Quality "100" zips resultUrl directly, while
                // other qualities recompress jpg/jpeg first.
                if ("100" == activity.quality) {
                    val files =File(activity.resultUrl).listFiles()
                    val filePaths = ArrayList<String>()
                    files!!.forEach {
                        filePaths.add(it.absolutePath)
                    }
                    if (ZipUtils.zipFiles(filePaths,App.downloadDir+activity.serverAddress)){
                        val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                        bundle.putExtra("path", App.downloadDir+activity.serverAddress)
                        bundle.putExtra("title", activity.fileTitle)
                        bundle.putExtra("down","")
                        bundle.putExtra("filekey",activity.taskId)
                        bundle.putExtra("type",activity.type)
                        activity.startActivity(bundle)
                        activity.finish()
                    }else{
                        activity.queryTaskStatus("2")
                    }
                    activity.dismissLoading()
                } else {
                    if (activity.format == "jpg" || activity.format == "jpeg") {
                        activity.outputDir = App.imageCacheDir + System.currentTimeMillis() + "/"
                        AppFileUtils.deleteDir(activity.outputDir)
                        val files = File(activity.resultUrl).listFiles()
                        // 保存Image文件
                        for (i in files!!.indices) {
                            val task = ImageFileSaveTask(files, i, activity, this)
                            ThreadPoolManager.getInstance().execute(task)
                        }
                    } else {
                        val files =File(activity.resultUrl).listFiles()
                        val filePaths = ArrayList<String>()
                        files!!.forEach {
                            filePaths.add(it.absolutePath)
                        }
                        if (ZipUtils.zipFiles(filePaths,App.downloadDir+activity.serverAddress)){
                            val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                            bundle.putExtra("path", App.downloadDir+activity.serverAddress)
                            bundle.putExtra("title", activity.fileTitle)
                            bundle.putExtra("down","")
                            bundle.putExtra("filekey",activity.taskId)
                            bundle.putExtra("type",activity.type)
                            activity.startActivity(bundle)
                            activity.finish()
                        }else{
                            activity.queryTaskStatus("2")
                        }
                        activity.dismissLoading()
                    }
                }
            }
            4 -> {
                val files =File(activity.outputDir).listFiles()
                val filePaths = ArrayList<String>()
                files!!.forEach {
                    filePaths.add(it.absolutePath)
                }
                if (ZipUtils.zipFiles(filePaths,App.downloadDir+activity.serverAddress)){
                    val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                    bundle.putExtra("path", App.downloadDir+activity.serverAddress)
                    bundle.putExtra("title", activity.fileTitle)
                    bundle.putExtra("down","")
                    bundle.putExtra("filekey",activity.taskId)
                    bundle.putExtra("type",activity.type)
                    activity.startActivity(bundle)
                    activity.finish()
                }else{
                    activity.queryTaskStatus("2")
                }
                activity.dismissLoading()
            }
        }
    }


    /**
     * 异步执行FFMPEG转换
     */
    private class FfmpegConvertTask(private val prefix: String, private val files: Array<File>,
                                    private val index: Int, private val activity: CadToImageActivity,
                                    private val handler: ConvertResultHandler) : Runnable {
        override fun run() {
            val name = prefix + "_" + files[index].name
            // hue=s=0 sets saturation to zero, which gives grayscale. -y overwrites an existing
            // output. The single quotes keep an output path with spaces as one argument.
            val returnCode = FfmpegUtils.execute("-i " + files[index].absolutePath + " -vf hue=s=0 -c:a copy -y '" + activity.resultUrl+name + "'").waitFor().returnCode
            if (returnCode == 0) {
                //最后一个文件转换成功后转压缩文件
                if (index == files.size - 1) {
                    val message = Message()
                    message.what = 3
                    handler.sendMessage(message)
                }
            }
        }

    }

    /**
     * 保存图片文件
     */
    private class BitmapSaveTask(private val files: Array<File>, private val index: Int,
                                 private val activity: CadToImageActivity,
                                 private val handler: ConvertResultHandler) : Runnable {
        override fun run() {
            val bitmap = BitmapFactory.decodeFile(files[index].absolutePath)
            activity.saveCompressedImage(bitmap, files[index].name)
            //最后一个文件保存后转压缩文件
            if (index == files.size - 1) {
                val message = Message()
                message.what = 4
                handler.sendMessage(message)
            }
        }

    }

    /**
     * 保存图片文件
     */
    private class ImageFileSaveTask(private val files: Array<File>, private val index: Int,
                                    private val activity: CadToImageActivity,
                                    private val handler: ConvertResultHandler) : Runnable {
        override fun run() {
            val bitmap = BitmapFactory.decodeFile(files[index].absolutePath)
            activity.saveCompressedImage(bitmap, files[index].name)
            //最后一个文件保存后转压缩文件
            if (index == files.size - 1) {
                val message = Message()
                message.what = 4
                handler.sendMessage(message)
            }
        }

    }
}


/**
 * Swallows any Throwable so an error callback ends without effect.
 */
object IgnoreErrorAction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        return
    }
}


/**
 * Maps any error to an empty BaseSocketBean, so the stream continues with a value instead of
 * failing.
 */
object ErrorToSocketBeanMapper : (Throwable) -> BaseSocketBean {
    override fun invoke(throwable: Throwable): BaseSocketBean {
        return BaseSocketBean()
    }
}

/**
 * Only writes a log line. The received data is not read.
 */
object SuccessToastAction : (BaseSocketBean) -> Unit {
    override fun invoke(data: BaseSocketBean) {
        showSuccessToast(data)
    }

    private fun showSuccessToast(data: BaseSocketBean) {
        LogUtils.show("更新成功!")
    }
}
