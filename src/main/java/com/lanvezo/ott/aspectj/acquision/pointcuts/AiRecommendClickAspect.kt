/*
 * Reports a click on an AI-recommended program to the stats service as a PositionClickEvnoRio
 * event. One shared instance is created when the companion loads and is handed out by aspectOf. If
 * creating it threw, the error is kept, and aspectOf rethrows it wrapped in
 * NoAspectBoundException. reportRecommendClick reads the scene from the intercepted method's
 * AiRecommendClick annotation. It takes the clicked Program and its list from the first two
 * arguments, fills the event and sends it, and any exception along the way is swallowed.
 */
package com.lanvezo.ott.aspectj.acquision.pointcuts

import com.lanvezo.ott.data.annotation.AiRecommendClick
import com.lanvezo.ott.data.entity.stream.Program
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.NoAspectBoundException
import org.aspectj.lang.reflect.MethodSignature
import app.provider.ServiceLocator
import app.qos.log.PositionClickEvnoRio

/**
 * 上报推荐条目点击
 */
class AiRecommendClickAspect {
    companion object {
        @JvmField
        var `ajc$perSingletonInstance`: com.lanvezo.ott.aspectj.acquision.pointcuts.AiRecommendClickAspect? = null
        @JvmField
        var `ajc$initFailureCause`: Throwable? = null
        /**
         * A failure while creating the instance is stored rather than thrown, so the companion
         * still loads and aspectOf can report the cause.
         */
        init {
            try {
                initInstance()
            } catch (e: Throwable) {
                `ajc$initFailureCause` = e
            }
        }
        /**
         * Creates the singleton aspect instance. */
        @JvmStatic
        fun `initInstance`() {
          `ajc$perSingletonInstance` = com.lanvezo.ott.aspectj.acquision.pointcuts.AiRecommendClickAspect()
        }
        @JvmStatic
        fun aspectOf(): com.lanvezo.ott.aspectj.acquision.pointcuts.AiRecommendClickAspect {
          val instance = `ajc$perSingletonInstance`
          if (instance == null) {
            // This is reached only when initInstance threw during companion initialization; the
            // stored cause is attached.
            throw NoAspectBoundException("com.lanvezo.ott.aspectj.acquision.pointcuts.AiRecommendClickAspect", `ajc$initFailureCause`)
            }
            return instance
        }

    }
    fun reportRecommendClick(joinPoint: JoinPoint) {
        try {
            // Only method-execution join points are reported; any other kind returns without
            // sending.
            if ("method-execution" != joinPoint.kind) {
                return
            }
            val signature = joinPoint.signature as MethodSignature
            // If the method lacks the annotation, getAnnotation returns null and this cast throws,
            // which the catch below absorbs.
            val annotation = signature.method.getAnnotation(AiRecommendClick::class.java) as AiRecommendClick
            val scene = annotation.scene
            val args = joinPoint.args
            // The first argument must be the Program and the second its list, so fewer than two
            // arguments sends nothing.
            if (args.size <= 1) {
                return
            }

            val program = args[0] as Program
            val qos = program.recommendStatus.paramForQos()
            val list = args[1] as List<*>
            val evnoRio = PositionClickEvnoRio()
            evnoRio.setPositionCode("")
            // indexOf gives -1 when the program is not in the list, and that value is reported
            // unchanged.
            val idx = list.indexOf(program)
            evnoRio.setItemIndex(idx.toString())
            evnoRio.setEpgVersion("AlphaTV")
            evnoRio.setGlobalNavigatorCode("")
            evnoRio.setTabType("normal")
            evnoRio.setNavigationBarTitle("")
            evnoRio.setPageRowColCount("2, 6")
            evnoRio.setPageCode("")
            // Row and column come from a grid six wide, so index 8 gives "1,2,1,1".
            evnoRio.setPagePosition("${idx / 6},${idx % 6},1,1")
            evnoRio.setShowType("1")
            evnoRio.setFloorCode("")
            evnoRio.setSceneCode(scene)
            evnoRio.setAppVersion("")
            evnoRio.setRecId(qos.recmdID)
            evnoRio.setStrategyId(qos.strategyId)
            evnoRio.setRetrieveId(qos.retrieveId)
            evnoRio.setExpId(qos.expId)
            evnoRio.setRecTransNo(qos.recmdID)
            evnoRio.setItemUri(program.onlineUri().replace("|", ";"))
            evnoRio.setGuideItemType("")
            evnoRio.setLinkValueCode(program.code)
            evnoRio.setLinkCategoryCode(program.categoryCode)
            evnoRio.setItemType(1)
            evnoRio.setItemName(program.name)
            evnoRio.setMarkImages(program.markUrl)
            ServiceLocator.getInstance().getStatsService().report(evnoRio)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
