package com.tormevia.nmg.model

class DetailData
