/*
 * Holds one skin record's detail as nested mutable classes filled from JSON. The record has
 * images, a disease summary and indicators, and each indicator may nest extra template entries and
 * suggestion items.
 */
package com.youzan.meiye.memberapi.model.skin

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class SkinRecordDetailEntity {
    var imgList: List<String>? = null
    var recordId: String? = null
    var skindisease: SkinDiseaseEntity? = null
    var createdAt = 0L
    var skinindicators: List<IndicatorEntity>? = null
    var score: String? = null
    /**
     * Only the value 1 makes isShowScoreFun true, so the default 0 or any other value hides the
     * score.
     */
    var isShowScore = 0
    val isShowScoreFun: Boolean
        get() = isShowScore == 1

    @Keep
    class SkinDiseaseEntity {
        var firstdisease: String? = null
        var careful: String? = null
        var extradisease: String? = null
        var suggestion: String? = null
    }

    @Keep
    class IndicatorEntity {
        var type = 0
        var score: String? = null

        /**
         * Maps the JSON key skinindicatorsName onto name, and the other annotated properties are
         * renamed the same way.
         */
        @SerializedName("skinindicatorsName")
        var name: String? = null

        @SerializedName("skinindicatorsAlias")
        var alias: String? = null

        @SerializedName("skinindicatorsExtraInfo")
        var extraInfo: IndicatorExtraEntity? = null
        var cheeks: String? = null
        var chin: String? = null

        @SerializedName("beat_num")
        var beatNum: String? = null

        @SerializedName("t_section")
        var tSection: String? = null
        var nameResult: String? = null
        var imgList: List<String>? = null
        var suggestionList: List<SuggestionItemEntity>? = null
    }

    @Keep
    class IndicatorExtraEntity {
        var templateType = 0

        @SerializedName("skinIndicatorsTemplateList")
        var templateList: List<IndicatorExtraTemplateEntity>? = null
    }

    @Keep
    class IndicatorExtraTemplateEntity {
        @SerializedName("skinSubIndicatorsName")
        var templateName: String? = null
        var density: String? = null
        var count = 0
        var rate: String? = null
        var score = 0
        var hudList: List<String>? = null
        var hudLevel = 0
    }

    @Keep
    class SuggestionItemEntity {
        var title: String? = null
        var content: String? = null
    }

    /**
     * Keeps 10 when the key is absent, because the initializer runs in the no-arg constructor.
     */
    var deviceTypeId = 10
}
